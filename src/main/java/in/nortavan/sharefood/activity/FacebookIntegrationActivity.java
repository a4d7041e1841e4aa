/*
 * Declares an empty class with no fields, methods or superclass.
 */
package in.nortavan.sharefood.activity;

public class FacebookIntegrationActivity {}
