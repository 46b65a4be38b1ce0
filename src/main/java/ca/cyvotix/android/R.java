package ca.cyvotix.android;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2131099689;

    public static int colorPrimary = 2131099710;

    public static int white = 2131100486;

    private color() {}
  }

  public static final class drawable {
    public static int icon = 2131230938;

    public static int logo = 2131230942;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_business_businessen = 2131231002;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_business_businessfr = 2131231003;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_business_businesslineen = 2131231004;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_business_businesslinefr = 2131231005;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_business_platinebusinessen = 2131231006;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_business_platinebusinessfr = 2131231007;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_allureen = 2131231008;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_allurefr = 2131231009;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_debit1859en = 2131231010;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_debit1859fr = 2131231011;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_debiten = 2131231012;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_debitfr = 2131231013;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_echoen = 2131231014;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_echofr = 2131231015;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_macrediten = 2131231016;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_macreditfr = 2131231017;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_mc1en = 2131231018;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_mc1fr = 2131231019;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_platineen = 2131231020;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_platinefr = 2131231021;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_syncroen = 2131231022;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_syncrofr = 2131231023;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_worldelite1859en = 2131231024;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_worldelite1859fr = 2131231025;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_worldeliteen = 2131231026;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_worldelitefr = 2131231027;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_worlden = 2131231028;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_personal_worldfr = 2131231029;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_placeholderdark = 2131231030;

    public static int node_modules_nbcdesign_mobilecardimage_src_assets_placeholderlight = 2131231031;

    public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231032;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231033;

    public static int rn_edit_text_material = 2131231052;

    public static int splash_screen_dark = 2131231058;

    public static int splash_screen_light = 2131231059;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 2131361864;

    private integer() {}
  }

  public static final class raw {
    public static int app = 2131820544;

    public static int certadmin = 2131820545;

    public static int nbc_root_ca_g2 = 2131820547;

    private raw() {}
  }

  public static final class string {
    public static int ADOBE_APP_ID = 2131886080;

    public static int AEM_ENDPOINT = 2131886081;

    public static int ANALYTICS_DEBOUNCE_TIMEOUT = 2131886082;

    public static int API_GATEWAY_URL = 2131886083;

    public static int AUTH_FETCH_TIMEOUT = 2131886084;

    public static int BOX_ENDPOINT = 2131886085;

    public static int CHATBOT_ENDPOINT = 2131886086;

    public static int DD_APPLICATION_ID = 2131886087;

    public static int DD_CLIENT_TOKEN = 2131886088;

    public static int DD_ENV = 2131886089;

    public static int DD_LOG_LEVEL = 2131886090;

    public static int DD_RESOURCE_SAMPLE_RATE = 2131886091;

    public static int DD_SESSION_SAMPLE_RATE = 2131886092;

    public static int DIDOMI_ADOBE_VENDOR_ID = 2131886093;

    public static int DIDOMI_API_KEY = 2131886094;

    public static int DIDOMI_DATADOG_VENDOR_ID = 2131886095;

    public static int ECM_ENDPOINT = 2131886096;

    public static int GRAPHQL_TIMEOUT = 2131886099;

    public static int HTTP_TIME_PROVIDER_REFRESH_INTERVAL = 2131886100;

    public static int HTTP_TIME_PROVIDER_URL = 2131886101;

    public static int INFOSEC_CIAM_ENDPOINT = 2131886102;

    public static int MELISSA_DATA_ENDPOINT = 2131886103;

    public static int MELISSA_DATA_ID = 2131886104;

    public static int NBA_FETCH_TIMEOUT = 2131886105;

    public static int NEGOTIATION_MATCHING_ALGORITHM = 2131886106;

    public static int NESTWEALTH = 2131886107;

    public static int OCI_GRAPHQL_TIMEOUT = 2131886108;

    public static int OCI_SIGNATURE_VIEW_INTEGRATION_KEY = 2131886109;

    public static int OKTA_AUTH_SERVER = 2131886110;

    public static int OKTA_CLIENT_ID = 2131886111;

    public static int OKTA_ENDPOINT = 2131886112;

    public static int OKTA_REDIRECT_URI = 2131886113;

    public static int OKTA_SCOPES_LEGACY = 2131886114;

    public static int OPEN_SAVING_ACCOUNT_EN = 2131886115;

    public static int OPEN_SAVING_ACCOUNT_FR = 2131886116;

    public static int PRODUCT_FORMS_API = 2131886117;

    public static int QUICK_RRSP_WEB_URL = 2131886118;

    public static int RDC_COMMERCIAL_API = 2131886119;

    public static int REALTIME_NOTIFICATIONS_CONNECTION_ATTEMPTS = 2131886120;

    public static int REALTIME_NOTIFICATIONS_ENDPOINT = 2131886121;

    public static int REALTIME_NOTIFICATIONS_RECONNECT_DELAY = 2131886122;

    public static int REALTIME_NOTIFICATIONS_RECONNECT_FACTOR = 2131886123;

    public static int RECAPTCHA_DOMAIN = 2131886124;

    public static int RECAPTCHA_FORGOTTEN_PASSWORD_NBFGID = 2131886125;

    public static int RECAPTCHA_SITE_KEY = 2131886126;

    public static int ROLLOUT_API_KEY = 2131886127;

    public static int SBIE = 2131886128;

    public static int SIGNUP = 2131886129;

    public static int alert_description = 2131886157;

    public static int app_name = 2131886159;

    public static int button_description = 2131886170;

    public static int cancel = 2131886178;

    public static int close = 2131886209;

    public static int error = 2131886421;

    public static int file_provider_authority = 2131886460;

    public static int link_description = 2131886487;

    public static int low_memory_android_alert = 2131886488;

    public static int low_memory_possible_exception = 2131886489;

    public static int push_notification_title = 2131886611;

    public static int rate_my_app = 2131886620;

    public static int search_description = 2131886624;

    public static int state_collapsed_description = 2131886634;

    public static int state_expanded_description = 2131886636;

    public static int testResourcesChecksumErrorMessage = 2131886654;

    private string() {}
  }

  public static final class style {
    public static int AppEditTextStyle = 2131951630;

    public static int AppTheme = 2131951631;

    public static int AppTheme_Launcher = 2131951632;

    public static int CalendarDatePickerDialog = 2131951911;

    public static int SpinnerDatePickerDialog = 2131952113;

    public static int Widget_MyApp_TimePicker = 2131952864;

    public static int bncDatePicker = 2131952866;

    private style() {}
  }

  public static final class xml {
    public static int file_provider_path = 2132082689;

    public static int locales_config = 2132082695;

    public static int network_security_configuration = 2132082696;

    private xml() {}
  }
}
