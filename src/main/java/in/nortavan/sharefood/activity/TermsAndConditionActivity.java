/*
 * Shows one of several fixed legal or help texts in a single TextView, chosen once in onCreate
 * from the extras of the launching Intent. The two boolean extras are tested first, terms before
 * about-us, and only when both are false does the integer TYPE extra pick community guidelines
 * (1), privacy policy (2) or FAQ (4). Each chosen branch sets a screen title through the inherited
 * setHeader, and every branch except about-us converts an inline HTML string into styled text with
 * Html.fromHtml. Linkify then turns web addresses in whatever text the view holds into tappable
 * links, so it has to run after the text is set.
 */
package in.nortavan.sharefood.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import in.nortavan.sharefood.R;

/**
 * Screen whose only input is its launch Intent: nothing in this class saves or restores state, so
 * when the activity is recreated, getIntent still returns the original Intent and the same text is
 * rebuilt from it. It extends BaseActivity for setHeader. Callers pick the content only through
 * the extra keys IS_FOR_TERMS, IS_FOR_ABOUT_US and TYPE, written inline below. A caller that
 * spells a key differently silently gets the default false or -1 instead of an error.
 */
public class TermsAndConditionActivity extends BaseActivity {

    /**
     * Set from IS_FOR_TERMS. It outranks every other selector, so a caller that also sets
     * IS_FOR_ABOUT_US or TYPE still gets the terms of service. It is read only in onCreate.
     */
    private boolean isForTerms;
    /**
     * Set from IS_FOR_ABOUT_US and tested only when isForTerms is false. When it wins, the title
     * changes but no text is assigned, so the view keeps whatever text the layout gave it.
     */
    private boolean isForAboutUs;
    /**
     * Despite its name, this is the single view that receives every text on this screen. It is
     * looked up after setContentView and used on every path at the end of onCreate, so the layout
     * must provide R.id.termsTV as a TextView.
     */
    private TextView termsTV;
    /**
     * Integer selector from the TYPE extra, -1 when the extra is absent. It is consulted only when
     * both boolean flags are false. Only 1, 2 and 4 select content; any other value, such as 3 or
     * the default -1, leaves both the header and the text as the layout set them.
     */
    private int type;

    /**
     * Does all the work in one pass: inflate, read extras, pick at most one branch, fill the view,
     * add links. Because the branches form an if/else-if chain, the order of the tests decides
     * precedence, not the combination of values. Example: IS_FOR_TERMS false, IS_FOR_ABOUT_US
     * false and TYPE 2 fail the first two tests and the type == 1 test, then set the Privacy
     * Policy title and text. Adding a new content type means adding another else-if before the
     * closing brace; the final Linkify call needs no change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework requires the superclass onCreate to be called, and calling it first means
        // any setup in BaseActivity happens before setContentView and before the setHeader calls
        // below.
        super.onCreate(savedInstanceState);
        // This must come before findViewById. Before the layout is inflated the lookup finds
        // nothing, and the later setText or Linkify call would then fail with a null view. Every
        // content type shares this one layout; only the title and the text differ.
        setContentView(R.layout.activity_terms_and_condition);
        // getBooleanExtra returns the supplied default false when the key is missing. An Intent
        // with no extras at all therefore falls through both flags and, with TYPE also missing,
        // shows no specific content.
        isForTerms = getIntent().getBooleanExtra("IS_FOR_TERMS",false);
        // This is read whatever isForTerms holds. If a caller sets both flags to true, the terms
        // branch still wins because it is tested first, and this value is never used.
        isForAboutUs = getIntent().getBooleanExtra("IS_FOR_ABOUT_US",false);
        // The cast narrows the returned View to a TextView. If the id resolves to some other
        // widget, the activity fails here at startup with ClassCastException rather than later
        // when text is set.
        termsTV = (TextView) findViewById(R.id.termsTV);
        // -1 is the fallback when TYPE is absent, and it matches none of the branches below.
        // getIntExtra reads only an int extra: if TYPE was put as another type, for example a
        // String "2", the lookup also yields -1 and the screen shows no selected content.
        type = getIntent().getIntExtra("TYPE",-1);
        // The terms branch is checked first. A true flag here skips the whole remaining chain,
        // whatever IS_FOR_ABOUT_US or TYPE hold.
        if (isForTerms) {
            // Sets the visible title. The other three arguments are identical in every branch, so
            // only the title string differs between the screens.
            setHeader(true, false, "Terms of Service", false);
            // Converts the terms markup into styled text. The framework converter understands a
            // limited set of tags, such as p, strong and anchors, and does not apply layout styles
            // like margins, line-height, alignment or page breaks, so changing those attributes
            // has no visible effect. The newlines and indentation inside the Java literals only
            // aid reading the source: the converter collapses such whitespace, and the blank
            // &nbsp; paragraphs supply the visible gaps between clauses. Clause numbering lives in
            // the nesting of ol elements and their start attributes. The text refers to clauses by
            // number; for example, clause 5.2 is the second item under the list opened with
            // start="5".
            termsTV.setText(Html.fromHtml("<p style=\"margin-bottom: 0cm; line-height: 100%; page-break-before: always; page-break-after: avoid;\" align=\"center\"><strong>TERMS OF SERVICE</strong></p>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">The use of the website www.homecook.example (the &ldquo;<strong>Site</strong>&rdquo;), mobile applications (the &ldquo;<strong>App</strong>&rdquo;) and services (&ldquo;<strong>Services</strong>&rdquo;) provided by Example Holdings Pte. Ltd. and its affiliates (collectively referred to as &ldquo;<strong>Share Food</strong>,&rdquo; &ldquo;<strong>we</strong>,&rdquo; or &ldquo;<strong>us</strong>&rdquo; or &ldquo;<strong>our</strong>&rdquo;, as the case may be) is governed by these terms of service (&ldquo;<strong>Terms</strong>&rdquo;).</p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">By using any of the Services, you agree to be bound by these Terms.</p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><strong>General</strong></p>\n" +
                    "        <ol>\n" +
                    "            <li>\n" +
                    "                <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">We provide our users with a platform to offer for sale, share or buy home-cooked food (&ldquo;<strong>Food</strong>&rdquo;) and group-buy opportunities for products and services such as kitchenware, cookware, food condiments or cooking classes etc. (&ldquo;<strong>Third Party Products and Services</strong>&rdquo;).</p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"2\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">As we are not the maker of the Food or the provider of the <strong>Third Party Products and Services</strong>, we cannot warrant the quality, cleanliness, safety of the Food or the <strong>Third Party Products and Services</strong> (as the case may be) or that orders will be fulfilled. As such, any legal issues arising out of or in connection with those issues should be resolved between the buyer and the vendor and we cannot take any responsibility in that regard. We, may, on a case-by-case basis, attempt to resolve such issues at our own discretion.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol start=\"2\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><strong>Membership</strong></p>\n" +
                    "        <ol>\n" +
                    "            <li>\n" +
                    "                <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\"><a name=\"gjdgxs\"></a> To use the Services and create an account, you must be at least 18 years of age. If you are under 18 years of age, you may place use the Services only with the express consent of your parent or legal guardian. If you are below 18 years of age, you may only use the Services under the supervision of your parent or legal guardian.</p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"2\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">Only personal registrations are allowed. Corporate accounts are disallowed.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"3\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">You must only submit information that is true and accurate. You must also keep such information up to date by informing us of any changes, by using the relevant procedures provided on the Site or the App.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"4\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">You must comply with these Terms, any of our policies (including our Privacy Policy and Community Guidelines) or of others and all applicable laws and regulations in your use of the Services.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"5\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">You are solely responsible for your conduct and activities in the use of the Services and any and all data, text, information, usernames, graphics, images, photographs, profiles, audio, video, items, and links that you submit, post, and display on or with us.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"6\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">You are required to undertake the WSQ Basic Food Hygiene Course within 6 months of being a home cook with us. Failure to do so may result in your account being suspended</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"7\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">We may cancel or suspend the accounts of users who violate these Terms or any applicable law or for any other reason at any time at all.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol start=\"3\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><a name=\"30j0zll\"></a> <strong>Listing for Sale or Sharing</strong></p>\n" +
                    "        <ol>\n" +
                    "            <li>\n" +
                    "                <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">All items listed for sale or sharing must be accurately described including but not limited descriptions of its sale price, quantity, ingredients, payment and delivery options.</p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"2\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">You may not list any item which would contravene or cause us to contravene any applicable law or regulation, or that violates these Terms. You agree that in this event, you shall hold us harmless for any loss or damage that we suffer arising out of or in connection with this.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"3\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\"><a name=\"_1fob9te\"></a> If you list any Food for sale or for sharing, you warrant that your Food and the offer for its sale complies with all regulatory requirements including but not limited to food hygiene, import, handling, safety and home-based businesses. In particular, you must comply with any rules or regulations concerning providing information relating to food allergy and safe periods for the consumption of your Food.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"4\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">You shall not accept any instantaneous single order for twenty (20) or more of the same Food. In such event, you are deemed to be conducting a catering business and we may suspend or delete your account without notice.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"5\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">You shall not re-offer for sale Food originating from commercial eating establishments including hawker centres, food courts and restaurants.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol start=\"4\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><strong>Group-buy of Third Party Products and Services</strong></p>\n" +
                    "        <ol>\n" +
                    "            <li>\n" +
                    "                <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">There will be only a valid offer of the Third Party Products and Services(an &ldquo;<strong>Offer</strong>&rdquo;) once a minimum number of users have accepted the Offer.</p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"2\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">Offers may be subject to further terms and conditions to be stated at the Site or the App. Any issues with the quality, merchantability, sufficiency, standards, warranty of the Third Party Products and Services purchased are to be resolved with the vendor or manufacturer or such product or service.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"3\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">After the minimum users have made payment and accepted any further terms and conditions, would the purchase be complete and we would then be obliged to deliver the Third Party Products and Services ordered in the manner indicated by the user at the point of purchase.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol start=\"5\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><strong>Intellectual Property Rights </strong></p>\n" +
                    "        <ol>\n" +
                    "            <li>\n" +
                    "                <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><a name=\"3znysh7\"></a> All copyright, rights in inventions, patents, know-how, trade secrets, trademarks and trade names, service marks, registered designs, rights in get-up, and rights in data, rights in software, domain names and all similar rights in the Services and, in each case:</p>\n" +
                    "                <ol>\n" +
                    "                    <li>\n" +
                    "                        <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">whether registered or not;</p>\n" +
                    "                    </li>\n" +
                    "                    <li>\n" +
                    "                        <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">including any applications to protect or register such rights;</p>\n" +
                    "                    </li>\n" +
                    "                    <li>\n" +
                    "                        <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">including all renewals and extensions of such rights or applications;</p>\n" +
                    "                    </li>\n" +
                    "                    <li>\n" +
                    "                        <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">whether vested, contingent or future; and</p>\n" +
                    "                    </li>\n" +
                    "                    <li>\n" +
                    "                        <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">wherever existing,</p>\n" +
                    "                    </li>\n" +
                    "                </ol>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 2.54cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\">shall remain our property. You shall not, and shall not attempt to, obtain any title to any such intellectual property rights.</p>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"2\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\">By submitting or uploading any data, text, information, graphics, images, photographs, audio, video, items, and links or other materials created or supplied by you to the Site or App or in the course of using the Services including any recipe, image, video, or list etc. (&ldquo;<strong>User Content</strong>&rdquo;):</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol>\n" +
                    "        <ol>\n" +
                    "            <li>\n" +
                    "                <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">you warrant that you are the legal owner of or have the authority to transfer the rights to the User Content;</p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 2.54cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol>\n" +
                    "        <ol start=\"2\">\n" +
                    "            <li>\n" +
                    "                <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">you warrant the accuracy, integrity or quality of the User Content; and</p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 2.54cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol>\n" +
                    "        <ol start=\"3\">\n" +
                    "            <li>\n" +
                    "                <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">you agree to transfer any and all rights to the User Material, which will give us the right to, among other things, re-store, reformat or exploit the User Content for profit. You agree that you have no further rights to the User Content and you will not make any further profit, or any other kind of gain or benefit, as a result of a connection to the User Content. We may, at our own discretion, pay you for the use of the User Material.</p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 2.54cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"3\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\">Without affecting clause 5.2 above, title, ownership rights and intellectual property rights in and to the content accessed using the Services are the property of the applicable content owner and may be protected by applicable copyright or other law. These Terms do not give you rights to such content.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><a name=\"2et92p0\"></a></p>\n" +
                    "<ol start=\"6\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><strong>Limitation on our legal responsibility to you</strong></p>\n" +
                    "        <ol>\n" +
                    "            <li>\n" +
                    "                <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\"><a name=\"tyjcwt\"></a> Nothing in these terms shall exclude our liability to you for:</p>\n" +
                    "                <ol>\n" +
                    "                    <li>\n" +
                    "                        <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\"><a name=\"3dy6vkm\"></a> death or personal injury caused by our negligent acts or omissions (or those of any of our employees or agents);</p>\n" +
                    "                    </li>\n" +
                    "                    <li>\n" +
                    "                        <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\"><a name=\"1t3h5sf\"></a> fraud or fraudulent misrepresentation; or</p>\n" +
                    "                    </li>\n" +
                    "                    <li>\n" +
                    "                        <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\"><a name=\"4d34og8\"></a> any other liability that may not be limited or excluded under law.</p>\n" +
                    "                    </li>\n" +
                    "                </ol>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 2.54cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"2\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\"><a name=\"2s8eyo1\"></a> Subject to clause 6.1 above, we will not be responsible for any loss or damage arising out of or in connection with the quality, safety or cleanliness of the Food and quality of the Product.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"3\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">We will only be legally responsible to you for any loss or damage which is a reasonably foreseeable consequence of a breach of these Terms. Losses are foreseeable where they could be contemplated by you and us at the time these Terms are entered into. We are not legally responsible for indirect losses which happen as a side effect of the main loss or damage and which are not foreseeable by you and us (such as loss of profits or loss of opportunity).</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol>\n" +
                    "    <ol start=\"4\">\n" +
                    "        <li>\n" +
                    "            <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\"><a name=\"17dp8vu\"></a> In particular, we shall not be liable to you for any breach, hindrance or delay in the performance of a contract attributable to any cause beyond our reasonable control.</p>\n" +
                    "        </li>\n" +
                    "    </ol>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol start=\"7\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><a name=\"3rdcrjn\"></a> <strong>Indemnity</strong></p>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">You agree to indemnify and hold us, our subsidiaries, affiliates, officers, directors, agents, creators and employees, harmless from any claim or demand, including reasonable solicitors' fees, made by any third party due to or arising out of your breach of these Terms or the documents it incorporates by reference, or your violation of any law or the rights of a third party.</p>\n" +
                    "<p style=\"margin-left: 1.27cm; text-indent: -1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol start=\"8\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><strong>Personal data protection</strong></p>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">Our Privacy Policy forms a part of these Terms and all personal data will be handled in accordance with our Privacy Policy.</p>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol start=\"9\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><a name=\"26in1rg\"></a> <strong>Governing law and jurisdiction</strong></p>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">These Terms shall be governed by and construed in accordance with the laws of Singapore. All disputes arising out of or in connection with any provision of these Terms shall be submitted to the non-exclusive jurisdiction of the courts of Singapore.</p>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol start=\"10\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><a name=\"lnxbz9\"></a> <strong>Dispute Resolution</strong></p>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">Any dispute arising out of or in connection with these Terms or the use of the Services must be submitted for mediation at the Singapore Mediation Centre (SMC) in accordance with SMC&rsquo;s Mediation Procedure in force for the time being. Either/any party may submit a request to mediate to SMC upon which the other party will be bound to participate in the mediation within 45 days thereof. or its equivalent, with authority to negotiate and settle the dispute. Unless otherwise agreed by the parties, the Mediator(s) will be appointed by SMC. The mediation will take place in Singapore in the English language and the parties agree to be bound by any settlement agreement reached.</p>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol start=\"11\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><strong>Third-party rights</strong></p>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">No person other than a party to these Terms has any right to enforce any of the Terms.</p>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol start=\"12\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><a name=\"35nkun2\"></a> <strong>Variation</strong></p>\n" +
                    "        <ol>\n" +
                    "            <li>\n" +
                    "                <p style=\"margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">We may amend these Terms at any time without any prior notice. We will inform you, however, of a material change to the Terms or the Services. Your continued use of the Services after these Terms have been amended will be deemed to constitute your acceptance of the amended Terms.</p>\n" +
                    "            </li>\n" +
                    "        </ol>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">&nbsp;</p>\n" +
                    "<ol start=\"13\">\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-bottom: 0cm; line-height: 100%; page-break-after: avoid;\" align=\"justify\"><a name=\"1ksv4uv\"></a> <strong>Queries</strong></p>\n" +
                    "    </li>\n" +
                    "</ol>\n" +
                    "<p style=\"margin-left: 1.27cm; margin-bottom: 0cm; line-height: 100%;\" align=\"justify\">If you have any questions regarding these Terms or are uncertain as to your rights under these Terms, please contact connect@homecook.example.</p>"));
            // Scans the converted text for web addresses, turns them into URL spans and, when any
            // are found, gives the view a link movement method so taps open them. Only the
            // WEB_URLS mask is passed, so e-mail addresses such as the contact line at the end get
            // no link from this scan. The call at the end of onCreate runs the same pass again;
            // since Linkify clears existing URL spans before adding new ones, the second pass
            // yields the same links.
            Linkify.addLinks(termsTV, Linkify.WEB_URLS);
        }else if (isForAboutUs){
            // Only the title changes for about-us. No setText call follows, so the view shows the
            // layout's own text, and the final Linkify call still scans that text for web
            // addresses.
            setHeader(true, false, "About Us", false);

        } else if (type == 1){
            // TYPE 1 shows the community guidelines; this title string is displayed exactly as
            // written.
            setHeader(true, false, "Community Guide Line", false);
            // Converts the guidelines markup. Each paragraph nests span elements carrying colour,
            // font-family, font-size and background styles. The converter applies only a small set
            // of inline styles and ignores the rest, so editing the font names or sizes may change
            // nothing on screen. The closing ul holds the bulleted items. The anchor that has a
            // name but no href produces no link, and the final empty paragraph adds no text.
            termsTV.setText(Html.fromHtml("<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #000000;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">Community Guideline (SF)</span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #1d2129;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><span style=\"background: #ffffff;\">We love home cooked food as much as you do, and we want to connect the world with food. But to do that, we need your help, to build a community takes time and a lot of effort from every one of you. </span></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #1d2129;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><br /> </span></span></span><span style=\"color: #1d2129;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><span style=\"background: #ffffff;\">We want you to feel safe when using Share Food. For that reason, we've developed a set of Community Guidelines. These guidelines will help you understand what type of content may be reported to us and removed, and what sort of behaviours behaviour are allowed within the community. With the power of food being able to connect people, we foresee great growth in our community, hence, we hope you can spare some time to read up what we have got to say!</span></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #494949;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong>What you should DO:</strong></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #494949;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong>Share only photos of your food and food that you are sharing/selling</strong></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">You may not have your own photos to start off with, and if you have to use images from the internet, be fully aware of infringement of rights. We encourage you to take your own photos as that will be the best depiction of the food you&rsquo;re selling. We recommend the use of lights in order to take a beautiful photo of your creation. Please do not post photos of random food that you are not sharing or selling, as buyer who are genuinely looking for food may end up seeing your profile which does not offer any food to be purchased.</span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #494949;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong>Accuracy of information </strong></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">When you make a listing, make sure the information you have provided are as accurate as it can be so that the buyer has clarity to the food that he/she is buying, the meet up location, date and time of order closing and meet up time and etc.</span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #494949;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong>Listing of Ingredients to prevent food allergies</strong></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">While we understand that there are tons of condiments and ingredients being used in a single dish, please list out the important ones which may cause potential food allergies. This is not an exhaustive list but a good start for everyone, If your food contain egg, milk, peanut, fish, seafood, soy, wheat or chinese Chinese medicine, please clearly state it on your posting. As a buyer, it is also your responsibility to know what type of food do you have allergies to, and at any time, please make use of the in-app chat function to find out more about the food you intend to buy directly with the home cooks, and if your doubts are still not cleared after chatting, do not purchase the food.</span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #494949;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong>Food Safety Badge on your account</strong></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><a name=\"_GoBack\"></a> <span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">See the green food safety badge on some of the users&rsquo; account? That is the WSQ Basic Food Safety Certification which they have undertaken and uploaded under their Profile page. All registered home cooks are required to acquire the WSQ Basic Food Safety Certification within 6 months of being a home cook with us. It&rsquo;s just a 1 day course, so, take it as soon as you can!</span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #494949;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong>Be Genuine and Responsible</strong></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">If you genuinely like the food and would like to purchase, leave an offer, which, the seller will be alerted on your intent to buy. After which, if you have agree to collect your food at a stipulated timing, do collect your food on time. In any unfortunate event that you can&rsquo;t collect the food, do inform the seller immediately. Your account will may be suspended if you did do not turn up despite agreeing on the meet upto do so.</span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">As a seller, be genuine about your listing. If you&rsquo;re selling 1 portion of curry chicken with 4 mid-wings and 2 pieces of potato, be sure these are present in your food box. Do not short changedecieve your buyer. Is also important to inform the buyer on the time your food is cooked as all cooked food are recommended to be consumed within 4 hours when kept in room temperature.</span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #494949;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong>No listing of catering services</strong></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">Catering requires proper food/NEA license,licensing. hHence, if you intend to do provide catering services, kindly approach the relevant government bodies on this matterplease seek permission from the relevant government authorities.</span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #494949;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong>Be Friendly and Appreciative </strong></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">Be nice to one another! if you&rsquo;re unsure of anything, there&rsquo;s always an in-app chat that allows you to clarify the details with one another. For the home cook, be patience! tas we are talking about food, the buyer may have quite a bit of questions before coming into a decision. For the seller, it takes a lot of effort to whip up a tasty plate of home home-cooked meal, so do say a big &ldquo;Thank You!&rdquo; upon collection of your food.</span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #494949;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong>Cross Review System</strong></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">At the end of every successful deal, Share Food app will prompt you to exchange ratings with the other party. Be kind to one another, all of us would want to build a everyone wishes to build a strong reputation for themselves so as to increase the potential dealings in the future. In case one of yousomeone forgot forgets to leave a comment, kindly drop them a reminder on this feedback!</span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #494949;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong>Building Your Profile</strong></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">We give you the opportunity to showcase your kitchen through the &lsquo;cover photo&rsquo; and also show the world who&rsquo;s the great cook behind those dishes by having your photo as your &lsquo;profile&rsquo;. We highly recommend to have a photo of yourself as the profile, this will instillinstils confidence in the buyer when deciding whether should he/she buys your foodmaking a purchase decision. Your home address (only your postal code is required) and a secondary address (only your postal code is required) will also be required as the app uses your key addresses to map out the food that is near you and also allowing the buyer to easily locate the home cooks as well.</span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #494949;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong>Meet ups and Dealings</strong></span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">For the home cook, for your privacy, we recommend you to deal somewhere nearby your home, as you may not want the buyer to be coming up your going to your place and or know your exact address. As for safety, we recommend you to arrange for theto meet up with your buyer at prominent, open and brightly litted places. </span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #585858;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\">We allow 2 forms of cash dealings, either Cash on Delivery (COD), or bank transfer. As a home cook, you may opt for bank transfer if you want to collect cash up front before starting on your food creation. </span></span></span></p>\n" +
                    "<p style=\"margin-bottom: 0cm; line-height: 100%;\">&nbsp;</p>\n" +
                    "<p style=\"margin-top: 0.28cm; margin-bottom: 0.28cm; line-height: 100%;\"><span style=\"color: #333333;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><strong><span style=\"background: #ffffff;\">Fostering a strong community:</span></strong></span></span></span></p>\n" +
                    "<ul>\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-right: 0.92cm; margin-top: 0.49cm; margin-bottom: 0cm; line-height: 100%;\"><span style=\"color: #333333;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><span style=\"background: #ffffff;\">Each of us is an important part of the Share Food community. If you see something that you think may violate our guidelines, please help us by using our built-in reporting option. We will attend to your queries in the shortest time possible. When reporting an issue, do provide as much information as possible, such as screen grabs, usernames, and descriptions of the content, so we can find and review it quickly. </span></span></span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-right: 0.92cm; margin-bottom: 0.49cm; line-height: 100%;\"><span style=\"color: #333333;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><span style=\"background: #ffffff;\">Everyone is entitled to their own thoughts and comments in an open community. If you encounter a listing or comment which is unwelcoming, you can either &lsquo;unfollow&rsquo; the person or look at the other food options available</span></span></span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p style=\"margin-top: 0.49cm; margin-bottom: 0.49cm; line-height: 100%;\"><span style=\"color: #333333;\"><span style=\"font-family: Arial,serif;\"><span style=\"font-size: medium;\"><span style=\"background: #ffffff;\">Many disputes and misunderstandings can be resolved directly between members of the community. As we are all adults, all disputes and misunderstandings should be managed amicably by you and the other party.</span></span></span></span></p>\n" +
                    "    </li>\n" +
                    "</ul>\n" +
                    "<p style=\"margin-bottom: 0.28cm; line-height: 108%;\"></p>"));
            // Link pass over the guidelines text. The final call after the chain repeats it,
            // clearing and re-adding the same spans, so the result does not change.
            Linkify.addLinks(termsTV, Linkify.WEB_URLS);
        } else if (type == 2){
            // TYPE 2 shows the privacy policy under this title.
            setHeader(true, false, "Privacy Policy", false);
            // Converts the privacy policy markup. Section headings are h1 elements, which the
            // converter renders as bold, enlarged blocks; the class and lang attributes and the
            // named fonts in the span styles are not applied. One paragraph contains an img
            // element whose source is an inline data URI. Because no image getter is passed to
            // fromHtml, this call does not load that image, and the converter puts its default
            // placeholder drawable in its place. The mailto anchors become URL spans during
            // conversion.
            termsTV.setText(Html.fromHtml("<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">This Privacy Policy explains our privacy practices for the website www.homecook.example (the &ldquo;</span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><strong>Site</strong></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">&rdquo;), mobile applications and services provided by Example Holdings Pte. Ltd. and its affiliates (collectively referred to as &ldquo;</span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><strong>Share Food</strong></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">,&rdquo; &ldquo;</span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><strong>we</strong></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">,&rdquo; or &ldquo;</span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><strong>us</strong></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">&rdquo; or &ldquo;</span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><strong>our</strong></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">&rdquo;, as the case may be). The Site, mobile applications and services provided by Share Food are collectively referred to here as the &ldquo;</span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><strong>Services</strong></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">&rdquo;.</span></span></p>\n" +
                    "<p style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\">&nbsp;</p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">We take the privacy of our users very seriously. We ask that you read this Privacy Policy carefully as it contains important information about how we will collect, use and disclose your personal data.</span></span></p>\n" +
                    "<p style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\">&nbsp;</p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">In this Privacy Policy, &ldquo;personal data&rdquo; means data, whether true or not, about an individual who can be identified from that data, or from that data and other information to which an organisation has or is likely to have access. </span></span></p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"color: #404040;\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><strong>General</strong></span></span></span></p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">By interacting with us using your personal data, or submitting your personal data to us, or using any of the Services, you agree and consent to the collection, use and disclosure of your personal data set forth in this Privacy Policy. You also acknowledge that Share Food </span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><span style=\"font-weight: normal;\">(</span></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">as well as our respective representatives and/or agents</span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><span style=\"font-weight: normal;\">)</span></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"> may from time to time amend, modify or otherwise update this Privacy Policy at its discretion, without prior notification. We therefore advise you to periodically check this Privacy Policy for any updates to this Privacy Policy.</span></span></p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<h1 class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">Personal data we may collect about you</span></span></h1>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">We will obtain personal data about you (such as your name, home and email addresses, birthdates, gender, contact details etc.) whenever you complete an online form. Generally, we will only process your Personal Data as described in this Privacy Policy.</span></span></p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">For example, we will obtain your personal data when you </span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><span style=\"font-style: normal;\">register to use our app, visit our website, send us feedback, post material, contact us for any reason, sign up to a service, enter a competition, or purchase goods or services</span></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">. </span></span></p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">We may monitor your use of our app or our website through the use of cookies and similar tracking devices. For example, we may monitor how many times you visit or use it, which pages you go to, which features you use, traffic data, location data and the originating domain name of a user's internet service provider. This information helps us to build a profile of our users. Some of this data will be aggregated or statistical, which means that we will not be able to identify you individually. </span></span></p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<h1 class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">How we use your personal data</span></span></h1>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">We will use your personal data for the purposes described in the data protection notice that was given to you at the time your data was obtained. These purposes include, but are not limited to, the following:</span></span></p>\n" +
                    "<ul>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">to help us identify you and any accounts you hold with us;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">administration;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">research, statistical analysis and behavioural analysis;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">customer profiling and analysing your purchasing preferences;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">marketing;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">fraud prevention and detection;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">order fulfilment;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">customising our website or app and their content to your particular preferences;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">to notify you of any changes to our website or app or to the Services that may affect you;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">security vetting; and</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">improving our Services.</span></span></p>\n" +
                    "    </li>\n" +
                    "</ul>\n" +
                    "<p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<h1 class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">Marketing and opting out</span></span></h1>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">If you have given permission, we may contact you by mail, telephone, SMS, text message or email about products, services, promotions, special offers or charitable causes that may be of interest to you. We may also share your personal data with our business partners and they may contact you about similar promotional efforts too. We may also contact you to participate in our marketing efforts such as promotional videos on any aspect of the Services. Even if you have given us permission previously, If and subsequentlyyou you prefer not to receive any direct marketing communications from us or to participate in our marketing efforts, you can opt-out at any time as provided below.</span></span></p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<h1 class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">Disclosure of your personal data</span></span></h1>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">W<img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABMAAAA9CAYAAABP9lKKAAAACXBIWXMAAA6yAAAOygHW081JAAAAL0lEQVR4nO3MIQEAAAgDMMT7Vz4lEIgtwNJ2ruRskslkMplMJpPJZDKZTCaTfc8WxyED8kP88/gAAAAASUVORK5CYII=\" alt=\"\" align=\"left\" /> e may disclose your personal data to:</span></span></p>\n" +
                    "<ul>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">other companies within our group;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">our agents and service providers;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">law enforcement agencies in connection with any investigation to help prevent unlawful activity; and</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">other users of the Services or our business partners in accordance with the Marketing and opting out section above.</span></span></p>\n" +
                    "    </li>\n" +
                    "</ul>\n" +
                    "<h1 class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">Keeping your data secure</span></span></h1>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">We will use technical and organisational measures to safeguard your personal data, for example:</span></span></p>\n" +
                    "<ul>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">access to your account is controlled by a password and username that are unique to you;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">we store your personal data on secure servers; and</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">payment details are encrypted using SSL technology.</span></span></p>\n" +
                    "    </li>\n" +
                    "</ul>\n" +
                    "<p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">While we will use all reasonable efforts to safeguard your personal data, you acknowledge that the use of the Internet is not entirely secure and for this reason we cannot guarantee the security or integrity of any personal data that are transferred from you or to you via the Internet.</span></span></p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<h1 class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">Monitoring</span></span></h1>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">We may monitor and record communications with you (such as telephone conversations and emails) for the purpose of </span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><span style=\"font-style: normal;\">quality assurance, training, fraud prevention and compliance</span></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><em>.</em></span></span></p>\n" +
                    "<h1 class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</h1>\n" +
                    "<h1 class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">Your rights</span></span></h1>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">We will, upon your written request to us (see contact details and requirements below), allow you to enquire about the ways in which your personal data has been or may have been used or disclosed within a year before the request, unless we are required or authorised to do so by law, to deny your request for access to your personal data.</span></span></p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">You have the right, subject to the payment of a reasonable administrative fee </span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">as may be further notified by us</span></span><strong><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">, </span></span></strong><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">to request access to personal data that we may process about you. If you wish to exercise this right, you should:</span></span></p>\n" +
                    "<ul>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">put your request in writing;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">include proof of your identity and address (e.g. a copy of your driving licence or passport, and a recent utility or credit card bill);</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">attach a cheque in the amount </span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">as notified by us</span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">made payable to Example Holdings Pte. Ltd.; and</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">specify the personal data you want access to, including any account or reference numbers where applicable.</span></span></p>\n" +
                    "    </li>\n" +
                    "</ul>\n" +
                    "<p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">You have the right to require us to correct any inaccuracies in your data free of charge. If you wish to exercise this right, you should:</span></span></p>\n" +
                    "<ul>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">put your request in writing;</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">provide us with enough information to identify you (e.g. account number, username, registration details); and</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">specify the information that is incorrect and what it should be replaced with.</span></span></p>\n" +
                    "    </li>\n" +
                    "</ul>\n" +
                    "<p class=\"level-1-bullet-western\" style=\"text-indent: -1.27cm; margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<h1 class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">Cancelling your Subscription</span></span></h1>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">You also have the right to ask us to stop processing your personal data for direct marketing purposes. If you wish to exercise this right, you should:</span></span></p>\n" +
                    "<ul>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><a name=\"_GoBack\"></a> <span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">put your request in writing (</span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"><span style=\"font-weight: normal;\">via</span></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">an e&ndash;mail sent to </span></span><a href=\"mailto:connect@homecook.example\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">connect@homecook.example</span></span></a><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\"> with a header that says 'Unsubscribe' is acceptable)</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">provide us with enough information to identify you (e.g. account number, username, registration details); and</span></span></p>\n" +
                    "    </li>\n" +
                    "    <li>\n" +
                    "        <p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">if your objection is not to direct marketing in general, but to direct marketing by a particular channel (e.g. email or telephone), please specify the channel you are objecting to.</span></span></p>\n" +
                    "    </li>\n" +
                    "</ul>\n" +
                    "<p class=\"level-1-bullet-western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<h1 class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">Our contact details</span></span></h1>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">We welcome your feedback and questions. If you wish to contact us, please send an email <a href=\"mailto:connect@homecook.example\">connect@homecook.example</a></span></span><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">or you can write to us at our registered office at 1 Example Road #01-01 Example Building Singapore 000000.</span></span></p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">We may change this Privacy Policy from time to time. You should check this policy occasionally to ensure you are aware of the most recent version that will apply each time you use our app or access our website.</span></span></p>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\">&nbsp;</p>\n" +
                    "<h1 class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">Governing law</span></span></h1>\n" +
                    "<p class=\"western\" style=\"margin-top: 0cm; margin-bottom: 0cm; line-height: 150%;\" lang=\"en-GB\" align=\"justify\"><span style=\"font-family: Calibri,serif;\"><span style=\"font-size: small;\">This Privacy Policy and your use of this website shall be governed in all respects by the laws of Singapore. You agree to submit any disputes arising out of or in connection with this Privacy Policy to the exclusive jurisdiction of the Singapore courts.</span></span></p>"));
            // Link pass over the privacy text. The mask covers web addresses only, so the scan
            // adds links for web addresses and adds none for the e-mail addresses in the text.
            Linkify.addLinks(termsTV, Linkify.WEB_URLS);
        } else if (type == 4){
            // TYPE 4 shows the FAQ under this title. Unlike the other content branches, this one
            // has no Linkify call of its own; the call after the chain does that work.
            setHeader(true, false, "FAQ", false);
            // Converts the FAQ markup, wrapped in a font element. Each question and each answer is
            // its own p element. br gives a line break within a paragraph, and runs of &nbsp;
            // paragraphs add larger gaps between entries. Anchors with href become URL spans
            // during conversion. The final Linkify pass then clears those spans and re-creates
            // links only from the web addresses it finds in the visible text. Entities such as
            // &rsquo; and &amp; decode to their characters.
            termsTV.setText(Html.fromHtml("<font size=\"3\">\n" +
                    "\n" +
                    "<p><span style=\"font-weight: 400;\">Q: About Share Food</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: Share Food is all about great food! But not just any food - we&rsquo;re talking strictly home cooked food made available to all by sharing. While growing a community of food lovers, we are also extending our hands to help those in need. We are actively recruiting home cooks who require additional financial support in order to upkeep the family. Apart from lowering the food cost by listing their home cooked food with us, we will also do tie ups for them with our big heart sponsors. Sponsorship such as food and kitchenware goes a long way for them. </span></p>\n" +
                    "<p>&nbsp;</p><p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: How does the App work?</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: In a nutshell, our Share Food mobile app is designed to make home cooked food readily available for everyone by connecting foodies and home cooks in a single community platform.</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">Foodies can search who or what is cooking in their neighbourhood, make their orders and collect their meals once it is ready</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">Home Cooks can post and alert foodies about their upcoming culinary creations and split the food costs with them or even just share them for free! </span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">So when you list your food on the app and a buyer buys it, you earn every single cent from the transaction. Share Food doesn&rsquo;t take any commission.</span></p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: Really? There&rsquo;s no commission or hidden cost involve?</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: Really! Share Food does not take any commission from you, nor are there any hidden costs involve. We believe that every home cooks are leveraging on this platform to either lower their food preparation cost or to earn that extra income to supplement the household, hence, keep your hard earned money for things that matters most to you. </span></p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: Is Share Food only available in Singapore?</span><span style=\"font-weight: 400;\"><br></span><span style=\"font-weight: 400;\">A: Share Food is only available here in sunny island Singapore! It&rsquo;s a made-in-Singapore app for Singaporeans. We do hope to grow beyond the shores of Singapore in the near forseeable future.</span></p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: I don&rsquo;t cook but I bake. Do I still qualify as a home cook?</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: Sharing great food has no boundaries! Share Food welcomes you even as a baker! But do remember to keep within our serving specifications and to make sure that your place is not transformed into a commercial bakery! More information regarding the HDB and URA guidelines can be found here (HDB - </span><a href=\"http://goo.gl/RQiTAL\"><span style=\"font-weight: 400;\">http://goo.gl/RQiTAL</span></a><span style=\"font-weight: 400;\">) (URA - </span><a href=\"https://goo.gl/p0A9ev\"><span style=\"font-weight: 400;\">https://goo.gl/p0A9ev</span></a><span style=\"font-weight: 400;\">) </span><span style=\"font-weight: 400;\"><br><br></span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: I want to cook, but i&rsquo;m afraid there isn&rsquo;t any buyer.</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: no fear! When listing your food, there&rsquo;s option of &lsquo;Order By&rsquo;, which allows you to collect your order first even before you start cooking. Once you receive your orders, that&rsquo;s when you have to state your &lsquo;Collect By&rsquo; date and time so that the foodies know when they can expect their food!</span></p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: I received an order and i&rsquo;ve cooked the dish. But the buyer didn&rsquo;t turn up! </span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: While it is unfortunate that things like this might happen, we will always try to maintain a good and friendly food community on Share Food. We adopt a &lsquo;3 tier&rsquo; reporting approach to such issue. 1st tier would be self-deconflict. You can use the in-app chat to talk to the buyer and understand the reason of no show. 2nd tier would be the exchange of reviews, which, in this case, you would have given a bad review to this buyer. The 3rd tier would be reporting of this user to us. Which we will take action against this user if he/she has received multiple complaints and bad feedbacks.</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\"><br></span><span style=\"font-weight: 400;\">Q: What are my responsibilities as a Home Cook?</span><span style=\"font-weight: 400;\"><br></span><span style=\"font-weight: 400;\">A: You are to adhere to the guidelines stated on NEA, URA and HDB websites on small scale home businesses. And on Share Food&rsquo;s guideline, we will need you to practise basic hygiene when preparing the food such as keeping your kitchen clean and pet free during food preparation and using of clean utensils when preparing your food. Also, you will also need to advise the time which your food was cooked as it is advised to consume the food within 4 hours when it&rsquo;s cook. No one wants any trouble, so let&rsquo;s just all do our very best to ensure no problems arises.</span></p>\n" +
                    "<p>&nbsp;</p><p><span style=\"font-weight: 400;\">Q: What are my responsibilities as a Foodie?</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: By making sure you leave positive reviews on the food that you have consumed, appearing on time to collect your food, making sure payment is made based on the home cook&rsquo;s payment request, be sure you know what your allergy is and always make use of the in-app chat to clarify your food doubt before making your purchase and be nice to the person who makes your food!</span></p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: Why are there only bank-transfer or COD within the app, and no paypal and credit card payment?</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: </span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">Credit card payment/paypal means that we will have to charge you, our dearest home cooks, an admin fee on every transaction. We want to keep our beloved Fishball Noodle and Cupcake at just $3 that you're selling, hence, if you feel more comfortable receiving payment prior to cooking, select 'Bank Transfer' when listing your food.</span></p>\n" +
                    "<p>&nbsp;</p><p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: Are you sure we can sell our food from home?</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: You can sell your home cooked food as long as you abide to the rules stipulated under NEA, URA and HDB&rsquo;s home based small scale business scheme. We in Share Food are proud to say that we have spoken to NEA in August 2016 to make sure we are well within the guidelines of allowing our home cooks to sell their home cooked food. If you have any doubts on the guidelines, feel free to write to us at connect@homecook.example</span></p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: How should I price </span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">Answer: It's entirely up to you! Every cents you sell belongs to you! We suggest that you price your food competitively, e.g. if the coffeeshop's chicken rice is selling at $3, you may consider selling yours at a cheaper price, or even share food for free! Alternatively, you may even want to put in better quality ingredients and sell your food at a higher price.</span></p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: I have certain food allergies, how do i clarify this with the home cooks?</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: Home cooks are supposed to list the ingredients used on their food listing page. In the event if you suspect that the food contain ingredients which you have allergy, you can clarify this with the home cooks via the &lsquo;Chat&rsquo; button within the app.</span></p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: How do i obtain the Food Safety Badge? (the green badge at your profile page)</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: Share Food advocates clean home cooked food. All home cooks are to prepare their food in a clean and hygienic environment. To obtain the food safety badge, simply upload your WSQ Follow Food &amp; Beverage Safety and Hygiene Policies and Procedures certificate at your profile. Looking to attend this course? Every Singaporeans are entitled to a $500 Skillsfuture credit which you can use to attend this WSQ course. Do check with the relevant government bodies on the use of your entitlement.</span></p>\n" +
                    "<p>&nbsp;</p><p>&nbsp;</p><p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: I have purchased the food and kept it untouched and uneaten for 4 hours. Is the food still safe to be consumed?</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: We adopt the best practises under NEA&rsquo;s food catering guideline (</span><a href=\"http://www.nea.gov.sg/docs/default-source/public-health/guidelines_for_ordering_catered_meals_for_functions_and_events_3rd_edition.pdf?sfvrsn=2\"><span style=\"font-weight: 400;\">http://www.nea.gov.sg/docs/default-source/public-health/guidelines_for_ordering_catered_meals_for_functions_and_events_3rd_edition.pdf?sfvrsn=2</span></a><span style=\"font-weight: 400;\">) whereby it states that all food must be consumed within 4 hours from the time it is cooked.</span></p>\n" +
                    "<p>&nbsp;</p><p>&nbsp;</p><p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: Someone wants to engage my service to cater for their home parties! Can i take up the job?</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: Only licensed caterers registered with the relevant authorities are allowed to cater food for events and parties. As Share Food is meant for small scale cooking/baking only, we do not allow food catering services. If you are found providing catering service, we will not hesitate to either remove or ban your user account on us.</span></p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: Are there delivery services availability?</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: While Share Food doesn&rsquo;t provide free delivery, we are working with ad-hoc delivery services to help you with your delivery! Simply quote &lsquo;Share Food Singapore&rsquo; when you enquire on their delivery services, and get a special quote from our delivery partners! Email us at </span><a href=\"mailto:connect@homecook.example\"><span style=\"font-weight: 400;\">connect@homecook.example</span></a><span style=\"font-weight: 400;\"> for more info.</span></p>\n" +
                    "<p>&nbsp;</p>\n" +
                    "<p><span style=\"font-weight: 400;\">Q: How does the Group Buy works?</span></p>\n" +
                    "<p><span style=\"font-weight: 400;\">A: Periodically, we will be giving you massive discount off your favourite kitchen and household brands. Right now, we only allow the group buying to be done on our website at </span><a href=\"http://www.homecook-shop.example\"><span style=\"font-weight: 400;\">www.homecook-shop.example</span></a><span style=\"font-weight: 400;\">. The massive discount will be kicked in the moment we reach a minimum buy-in from everyone.</span></p>\n" +
                    "\n" +
                    "</font>"));
        }
        // Runs on every path, including about-us and TYPE values that match no branch, and it is
        // the only link pass for the FAQ. Without it, the FAQ view would never get a link movement
        // method, so its anchor spans would not respond to taps. When at least one web address is
        // found, Linkify installs that movement method; when none is found, the view is left as it
        // was. termsTV is used here on every path, so a layout lacking that id fails even when no
        // content branch ran.
        Linkify.addLinks(termsTV, Linkify.WEB_URLS);
    }
}
