/*
 * Holds the custom permission name that ShareFoodApplication requires of anyone sending to its
 * push receiver.
 */
package in.nortavan.sharefood;

public final class Manifest
{
   public static final class permission
   {
      public static final String C2D_MESSAGE="com.selrinix.sharefood.permission.C2D_MESSAGE";
   }
}
