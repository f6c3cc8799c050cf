/*
 * Builds a full-width sub-screen of licence entries, adds it to the parent builder and returns it.
 * Most entries share one `Spannable` built from the Apache licence HTML, whose first 70 characters
 * are centred. The two exceptions, for Feather Icons and JWTDecode, are each formatted from
 * `license_named_text` with their own name string. The controller reports no summary.
 */
package app.launcher;

import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;

public final class LicensesPreferenceController extends BasePreference {
  @Override
  public PreferenceScreen buildScreen(PreferenceScreen.Builder parent) {
    // `key` is the inherited key, `KEY_LICENSES` as given in the constructor, so the sub-screen is
    // keyed the same as this controller.
    PreferenceScreen.Builder builder = new PreferenceScreen.Builder(parent.context, key);
    builder.titleRes = R.string.licenses_title;
    builder.fullWidth = true;
    Spannable spannable =
        SpannableString.valueOf(Html.fromHtml(this.context.getString(R.string.license_apache_text)));
    // `setSpan` throws if the licence text is shorter than 70 characters. Flag 0 sets no
    // span-inclusion flags, which is the same as exclusive-exclusive.
    spannable
        .setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, 70, 0);
    LicenseItem aospLicense =
        new LicenseItem("license_aosp");
    aospLicense.titleRes = R.string.license_android_open_source_project;
    aospLicense.summaryRes = R.string.license_android_open_source_project_summary;
    // The same `Spannable` object is given to every Apache entry, so a span change on it shows in
    // all of them.
    aospLicense.content = spannable;
    builder.addPreference(aospLicense);
    LicenseItem androidxLicense =
        new LicenseItem("license_androidx");
    androidxLicense.titleRes = R.string.license_androidx;
    androidxLicense.summaryRes = R.string.license_androidx_summary;
    androidxLicense.content = spannable;
    builder.addPreference(androidxLicense);
    LicenseItem featherIconsLicense =
        new LicenseItem("license_feather_icons");
    featherIconsLicense.titleRes = R.string.license_feather_icons;
    featherIconsLicense.summaryRes = R.string.license_feather_icons_summary;
    // The name string is passed as a format argument to `license_named_text`, so that resource
    // must hold a placeholder for it.
    featherIconsLicense.content = Html.fromHtml(context.getString(R.string.license_named_text,
    		context.getString(R.string.license_feather_icons_name)));
    builder.addPreference(featherIconsLicense);
    LicenseItem jwtDecodeLicense =
        new LicenseItem("license_jwt_decode");
    jwtDecodeLicense.titleRes = R.string.license_jwtdecode_android;
    jwtDecodeLicense.summaryRes = R.string.license_jwtdecode_android_summary;
    // This follows the same named-text pattern as Feather Icons, filled with the JWTDecode name.
    jwtDecodeLicense.content = Html.fromHtml(context.getString(R.string.license_named_text,
    		context.getString(R.string.license_jwt_decode_name)));
    builder.addPreference(jwtDecodeLicense);
    LicenseItem kotlinLicense =
        new LicenseItem("license_kotlin");
    kotlinLicense.titleRes = R.string.license_kotlin;
    kotlinLicense.summaryRes = R.string.license_kotlin_summary;
    // From here on, every remaining entry reuses the shared Apache `Spannable`.
    kotlinLicense.content = spannable;
    builder.addPreference(kotlinLicense);
    LicenseItem launcher3License =
        new LicenseItem("license_launcher_3");
    launcher3License.titleRes = R.string.license_launcher3;
    launcher3License.summaryRes = R.string.license_launcher3_summary;
    launcher3License.content = spannable;
    builder.addPreference(launcher3License);
    LicenseItem libsuLicense =
        new LicenseItem("license_libsu");
    libsuLicense.titleRes = R.string.license_libsu;
    libsuLicense.summaryRes = R.string.license_libsu_summary;
    libsuLicense.content = spannable;
    builder.addPreference(libsuLicense);
    LicenseItem muzeiLicense =
        new LicenseItem("license_muzei");
    muzeiLicense.titleRes = R.string.license_muzei;
    muzeiLicense.summaryRes = R.string.license_muzei_summary;
    muzeiLicense.content = spannable;
    builder.addPreference(muzeiLicense);
    LicenseItem modernAndroidPreferencesLicense =
        new LicenseItem("license_modern_android_preferences");
    modernAndroidPreferencesLicense.titleRes = R.string.license_modernandroidpreferences;
    modernAndroidPreferencesLicense.summaryRes = R.string.license_modernandroidpreferences_summary;
    modernAndroidPreferencesLicense.content = spannable;
    builder.addPreference(modernAndroidPreferencesLicense);
    LicenseItem okHttpLicense =
        new LicenseItem("license_ok_http");
    okHttpLicense.titleRes = R.string.license_okhttp;
    okHttpLicense.summaryRes = R.string.license_okhttp_summary;
    okHttpLicense.content = spannable;
    builder.addPreference(okHttpLicense);
    LicenseItem roundedImageViewLicense =
        new LicenseItem("license_rounded_image_view");
    roundedImageViewLicense.titleRes = R.string.license_roundedimageview;
    roundedImageViewLicense.summaryRes = R.string.license_roundedimageview_summary;
    roundedImageViewLicense.content = spannable;
    builder.addPreference(roundedImageViewLicense);
    LicenseItem plaidLicense =
        new LicenseItem("license_plaid");
    plaidLicense.titleRes = R.string.license_plaid;
    plaidLicense.summaryRes = R.string.license_plaid_summary;
    plaidLicense.content = spannable;
    builder.addPreference(plaidLicense);
    LicenseItem timberLicense =
        new LicenseItem("license_timber");
    timberLicense.titleRes = R.string.license_timber;
    timberLicense.summaryRes = R.string.license_timber_summary;
    timberLicense.content = spannable;
    builder.addPreference(timberLicense);
    // The screen is built only after all entries are added. It is then added to `parent` and also
    // returned to the caller.
    PreferenceScreen screen = builder.build();
    parent.addPreference(screen);
    return screen;
  }
  @Override
  public String getSummary() {
    // Returning null means the entry shows a title with no summary line.
    return null;
  }
  public LicensesPreferenceController(ActionHost actionHost) {
    // This key is passed to the base class and is the `key` used in `buildScreen`.
    super(actionHost, "KEY_LICENSES");
  }
}
