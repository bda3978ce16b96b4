// Stand-in for the ad kit's layout ids (ad services are not rebuilt here): they point at the app's
// layouts of the same names.
package b.b.a.a;

public class f {
    public static final int hiad_app_download_with_scan_template = simcard.info.R.layout.hiad_app_download_with_scan_template;
    public static final int hiad_app_download_elderly_font_with_scan_template = simcard.info.R.layout.hiad_app_download_elderly_font_with_scan_template;
}
