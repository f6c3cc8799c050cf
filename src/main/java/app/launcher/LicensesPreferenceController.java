package app.launcher;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;

/**
 * Builds the licenses sub-screen with one item per bundled library, each with its own title and
 * summary strings.
 */
public final class LicensesPreferenceController extends BasePreference {
  @Override
  public PreferenceScreen buildScreen(PreferenceScreen.Builder builder) {
    String str3 = this.key;
    PreferenceScreen.Builder builder2 = new PreferenceScreen.Builder(builder.context, str3);
    builder2.titleRes = 2131821022;
    builder2.fullWidth = true;
    Spannable spannable =
        SpannableString.valueOf(Html.fromHtml(this.context.getString(2131820859)));
    // The centered span covers characters 0 to 70, so setSpan throws IndexOutOfBoundsException if
    // the formatted text is shorter than 70 characters.
    spannable
        .setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, 70, 0);
    LicenseItem licenseItem =
        new LicenseItem("license_aosp");
    licenseItem.titleRes = 2131820857;
    licenseItem.summaryRes = 2131820858;
    // This one Spannable instance is shared by every item that uses it, so a span added to it
    // later shows up in all of those items.
    licenseItem.content = spannable;
    builder2.addPreference(licenseItem);
    LicenseItem licenseItem2 =
        new LicenseItem("license_androidx");
    licenseItem2.titleRes = 2131820855;
    licenseItem2.summaryRes = 2131820856;
    licenseItem2.content = spannable;
    builder2.addPreference(licenseItem2);
    LicenseItem licenseItem3 =
        new LicenseItem("license_feather_icons");
    licenseItem3.titleRes = 2131820860;
    licenseItem3.summaryRes = 2131820861;
    Context context = this.context;
    // These items format a shared template string with a library-specific argument instead of
    // reusing the shared Spannable.
    licenseItem3.content = Html.fromHtml(context.getString(2131820872,
    		context.getString(2131820862)));
    builder2.addPreference(licenseItem3);
    LicenseItem licenseItem4 =
        new LicenseItem("license_jwt_decode");
    licenseItem4.titleRes = 2131820863;
    licenseItem4.summaryRes = 2131820864;
    Context context2 = this.context;
    licenseItem4.content = Html.fromHtml(context2.getString(2131820872,
    		context2.getString(2131820865)));
    builder2.addPreference(licenseItem4);
    LicenseItem licenseItem5 =
        new LicenseItem("license_kotlin");
    licenseItem5.titleRes = 2131820866;
    licenseItem5.summaryRes = 2131820867;
    licenseItem5.content = spannable;
    builder2.addPreference(licenseItem5);
    LicenseItem licenseItem6 =
        new LicenseItem("license_launcher_3");
    licenseItem6.titleRes = 2131820868;
    licenseItem6.summaryRes = 2131820869;
    licenseItem6.content = spannable;
    builder2.addPreference(licenseItem6);
    LicenseItem licenseItem7 =
        new LicenseItem("license_libsu");
    licenseItem7.titleRes = 2131820870;
    licenseItem7.summaryRes = 2131820871;
    licenseItem7.content = spannable;
    builder2.addPreference(licenseItem7);
    LicenseItem licenseItem8 =
        new LicenseItem("license_muzei");
    licenseItem8.titleRes = 2131820875;
    licenseItem8.summaryRes = 2131820876;
    licenseItem8.content = spannable;
    builder2.addPreference(licenseItem8);
    LicenseItem licenseItem9 =
        new LicenseItem("license_modern_android_preferences");
    licenseItem9.titleRes = 2131820873;
    licenseItem9.summaryRes = 2131820874;
    licenseItem9.content = spannable;
    builder2.addPreference(licenseItem9);
    LicenseItem licenseItem10 =
        new LicenseItem("license_ok_http");
    licenseItem10.titleRes = 2131820877;
    licenseItem10.summaryRes = 2131820878;
    licenseItem10.content = spannable;
    builder2.addPreference(licenseItem10);
    LicenseItem licenseItem11 =
        new LicenseItem("license_rounded_image_view");
    licenseItem11.titleRes = 2131820881;
    licenseItem11.summaryRes = 2131820882;
    licenseItem11.content = spannable;
    builder2.addPreference(licenseItem11);
    LicenseItem licenseItem12 =
        new LicenseItem("license_plaid");
    licenseItem12.titleRes = 2131820879;
    licenseItem12.summaryRes = 2131820880;
    licenseItem12.content = spannable;
    builder2.addPreference(licenseItem12);
    LicenseItem licenseItem13 =
        new LicenseItem("license_timber");
    licenseItem13.titleRes = 2131820883;
    licenseItem13.summaryRes = 2131820884;
    licenseItem13.content = spannable;
    builder2.addPreference(licenseItem13);
    // The built screen is both attached to the parent builder and returned to the caller.
    PreferenceScreen screen = builder2.build();
    builder.addPreference(screen);
    return screen;
  }
  @Override
  public String getSummary() {
    return null;
  }
  public LicensesPreferenceController(ActionHost actionHost) {
    super(actionHost, "KEY_LICENSES");
  }
}
