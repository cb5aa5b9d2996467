package com.belvivia.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int accent_primary = 2131034139;
        public static int accent_secondary = 2131034140;
        public static int accent_warning = 2131034141;
        public static int api_warning_bg = 2131034144;
        public static int api_warning_border = 2131034145;
        public static int api_warning_text = 2131034146;
        public static int bg_primary = 2131034151;
        public static int block_banner_bg = 2131034152;
        public static int block_banner_text = 2131034153;
        public static int bottom_nav_color = 2131034154;
        public static int bubble_ai = 2131034161;
        public static int bubble_user_end = 2131034162;
        public static int bubble_user_start = 2131034163;
        public static int card_color = 2131034168;
        public static int dark_api_warning_bg = 2131034173;
        public static int dark_api_warning_border = 2131034174;
        public static int dark_api_warning_text = 2131034175;
        public static int dark_bg_primary = 2131034176;
        public static int dark_bubble_ai = 2131034177;
        public static int dark_card_color = 2131034178;
        public static int dark_divider = 2131034179;
        public static int dark_text_primary = 2131034180;
        public static int dark_text_secondary = 2131034181;
        public static int divider = 2131034224;
        public static int glow_border = 2131034229;
        public static int shadow = 2131034899;
        public static int text_primary = 2131034906;
        public static int text_secondary = 2131034907;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_avatar = 2131165305;
        public static int bg_avatar_circle = 2131165306;
        public static int bg_avatar_top = 2131165307;
        public static int bg_badge = 2131165308;
        public static int bg_btn_primary = 2131165309;
        public static int bg_bubble_ai = 2131165310;
        public static int bg_bubble_user = 2131165311;
        public static int bg_card_selected = 2131165312;
        public static int bg_input = 2131165313;
        public static int bg_send_button = 2131165314;
        public static int card_bg = 2131165323;
        public static int ic_about = 2131165329;
        public static int ic_add = 2131165330;
        public static int ic_agent = 2131165331;
        public static int ic_alipay_qr = 2131165332;
        public static int ic_api_config = 2131165333;
        public static int ic_arrow_back = 2131165334;
        public static int ic_arrow_forward = 2131165336;
        public static int ic_chat = 2131165343;
        public static int ic_developer = 2131165346;
        public static int ic_email = 2131165347;
        public static int ic_globe = 2131165348;
        public static int ic_history = 2131165349;
        public static int ic_launcher_background = 2131165351;
        public static int ic_launcher_foreground = 2131165352;
        public static int ic_notification = 2131165360;
        public static int ic_particle = 2131165361;
        public static int ic_pushpin = 2131165362;
        public static int ic_quick_phrases = 2131165363;
        public static int ic_radio_selected = 2131165364;
        public static int ic_search = 2131165365;
        public static int ic_send = 2131165367;
        public static int ic_settings = 2131165368;
        public static int ic_stop = 2131165369;
        public static int ic_voice = 2131165370;
        public static int ic_wechat_qr = 2131165371;
    }

    public static final class id {
        private id() {}

        public static int bottomNavigation = 2131230814;
        public static int btnAdminChat = 2131230819;
        public static int btnAdminSend = 2131230820;
        public static int btnApiConfig = 2131230821;
        public static int btnApiNotice = 2131230822;
        public static int btnAppeal = 2131230823;
        public static int btnBack = 2131230824;
        public static int btnCheckUpdate = 2131230825;
        public static int btnClearHistory = 2131230826;
        public static int btnDevEnv = 2131230827;
        public static int btnDonate = 2131230828;
        public static int btnFeedback = 2131230829;
        public static int btnHistory = 2131230830;
        public static int btnMessages = 2131230831;
        public static int btnOpenSource = 2131230832;
        public static int btnProdEnv = 2131230833;
        public static int btnQuickPhrases = 2131230834;
        public static int btnRedeemCode = 2131230835;
        public static int btnResetSettings = 2131230836;
        public static int btnSearch = 2131230837;
        public static int btnSend = 2131230838;
        public static int btnSubmitAppeal = 2131230839;
        public static int btnVoice = 2131230840;
        public static int btnWebsite = 2131230841;
        public static int cardAdminChat = 2131230846;
        public static int cardAgent = 2131230847;
        public static int cardAppeal = 2131230848;
        public static int dividerSearch = 2131230904;
        public static int etAdminInput = 2131230927;
        public static int etApiKey = 2131230928;
        public static int etAppealContact = 2131230929;
        public static int etAppealReason = 2131230930;
        public static int etBaseUrl = 2131230931;
        public static int etInput = 2131230932;
        public static int etMaxTokens = 2131230933;
        public static int etModel = 2131230934;
        public static int etSearch = 2131230935;
        public static int etServerUrl = 2131230936;
        public static int fabAddAgent = 2131230940;
        public static int flAvatarContainer = 2131230952;
        public static int layoutAI = 2131230993;
        public static int layoutApiWarning = 2131230994;
        public static int layoutBlockBanner = 2131230995;
        public static int layoutBubble = 2131230996;
        public static int layoutMessage = 2131230997;
        public static int layoutSearch = 2131230998;
        public static int layoutUser = 2131230999;
        public static int nav_about = 2131231071;
        public static int nav_agent = 2131231072;
        public static int nav_chat = 2131231073;
        public static int nav_settings = 2131231074;
        public static int rvAdminMessages = 2131231142;
        public static int rvAgents = 2131231143;
        public static int rvHistory = 2131231144;
        public static int rvMessages = 2131231145;
        public static int rvQuickPhrases = 2131231146;
        public static int sbContextRounds = 2131231150;
        public static int sbTemperature = 2131231151;
        public static int swProxyApi = 2131231210;
        public static int swStream = 2131231211;
        public static int tvAIMessage = 2131231258;
        public static int tvAgentName = 2131231259;
        public static int tvAgentTag = 2131231260;
        public static int tvApiWarningBody = 2131231261;
        public static int tvAppealLink = 2131231262;
        public static int tvAppealStatus = 2131231263;
        public static int tvAvatar = 2131231264;
        public static int tvBadge = 2131231265;
        public static int tvBlockReason = 2131231266;
        public static int tvBuildDate = 2131231267;
        public static int tvContextRounds = 2131231268;
        public static int tvDevContact = 2131231269;
        public static int tvDevGithub = 2131231270;
        public static int tvDevName = 2131231271;
        public static int tvDevRole = 2131231272;
        public static int tvDeviceId = 2131231273;
        public static int tvEmpty = 2131231274;
        public static int tvEnvInfo = 2131231275;
        public static int tvMessageCount = 2131231276;
        public static int tvMsgContent = 2131231277;
        public static int tvMsgSender = 2131231278;
        public static int tvMsgTime = 2131231279;
        public static int tvNoAppeal = 2131231280;
        public static int tvSessionTitle = 2131231281;
        public static int tvTemperature = 2131231282;
        public static int tvTime = 2131231283;
        public static int tvTokenBalance = 2131231284;
        public static int tvUserMessage = 2131231285;
        public static int tvVersion = 2131231286;
        public static int viewPager = 2131231293;
    }

    public static final class layout {
        private layout() {}

        public static int activity_admin_chat = 2131427356;
        public static int activity_appeal = 2131427357;
        public static int activity_history = 2131427358;
        public static int activity_main = 2131427359;
        public static int activity_messages = 2131427360;
        public static int dialog_api_config = 2131427377;
        public static int fragment_about = 2131427378;
        public static int fragment_agent = 2131427379;
        public static int fragment_chat = 2131427380;
        public static int fragment_settings = 2131427381;
        public static int item_admin_message = 2131427384;
        public static int item_agent = 2131427385;
        public static int item_history_session = 2131427386;
        public static int item_message = 2131427387;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav_menu = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
    }

    public static final class string {
        private string() {}

        public static int about_api_notice = 2131755035;
        public static int about_build_date = 2131755036;
        public static int about_donate = 2131755037;
        public static int about_feedback = 2131755038;
        public static int about_feedback_email = 2131755039;
        public static int about_open_source = 2131755040;
        public static int about_version = 2131755041;
        public static int agent2_name = 2131755042;
        public static int agent_create = 2131755043;
        public static int agent_delete = 2131755044;
        public static int agent_detail = 2131755045;
        public static int agent_edit = 2131755046;
        public static int agent_name = 2131755047;
        public static int agent_prompt = 2131755048;
        public static int app_name = 2131755050;
        public static int cancel = 2131755065;
        public static int confirm = 2131755070;
        public static int copy = 2131755071;
        public static int default_agent_name = 2131755072;
        public static int delete = 2131755073;
        public static int export = 2131755076;
        public static int history = 2131755081;
        public static int input_hint = 2131755083;
        public static int network_error = 2131755185;
        public static int no_messages = 2131755186;
        public static int particle_effect = 2131755187;
        public static int quick_phrases = 2131755193;
        public static int regenerate = 2131755194;
        public static int retry = 2131755195;
        public static int retrying = 2131755196;
        public static int save = 2131755197;
        public static int search = 2131755198;
        public static int send = 2131755203;
        public static int setting_api_stats = 2131755204;
        public static int setting_cancel = 2131755205;
        public static int setting_clear_history = 2131755206;
        public static int setting_confirm = 2131755207;
        public static int setting_confirm_clear = 2131755208;
        public static int setting_confirm_reset = 2131755209;
        public static int setting_context_rounds = 2131755210;
        public static int setting_dark = 2131755211;
        public static int setting_dev = 2131755212;
        public static int setting_env = 2131755213;
        public static int setting_font_size = 2131755214;
        public static int setting_large = 2131755215;
        public static int setting_light = 2131755216;
        public static int setting_max_tokens = 2131755217;
        public static int setting_medium = 2131755218;
        public static int setting_prod = 2131755219;
        public static int setting_reset = 2131755220;
        public static int setting_small = 2131755221;
        public static int setting_stream = 2131755222;
        public static int setting_temperature = 2131755223;
        public static int setting_theme = 2131755224;
        public static int settings = 2131755225;
        public static int tab_about = 2131755229;
        public static int tab_agent = 2131755230;
        public static int tab_chat = 2131755231;
        public static int tab_settings = 2131755232;
    }

    public static final class style {
        private style() {}

        public static int BelviVia_AlertDialog = 2131820831;
        public static int Theme_BelviVia = 2131821090;
        public static int Theme_BelviVia_Dark = 2131821091;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2131951616;
    }
}
