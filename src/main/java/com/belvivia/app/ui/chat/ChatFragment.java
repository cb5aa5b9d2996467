/*
 * Runs the chat screen: on view creation it takes the database, chat API client, settings, server
 * API and device manager, wires the views, configures the client from settings, listens for
 * block-status broadcasts and creates a new session on a worker thread. Sending a message writes
 * the user row and an empty assistant placeholder off the main thread, then on the UI thread
 * builds a bounded history and starts a request whose callbacks fill that placeholder in place.
 * The shared `messages` list backs the adapter, and `isInitialized` holds back sending until
 * `currentSession` is set. Switching agent or opening a history entry replaces the session and
 * clears `isInitialized` until it is set again. The screen also offers voice input, quick phrases,
 * an API settings dialog and a donation prompt.
 */
package com.belvivia.app.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.app.MainActivity;
import com.belvivia.app.R;
import com.belvivia.app.data.api.DeepSeekApi;
import com.belvivia.app.data.api.StreamCallback;
import com.belvivia.app.data.db.AppDatabase;
import com.belvivia.app.data.model.Agent;
import com.belvivia.app.data.model.ChatSession;
import com.belvivia.app.data.model.Message;
import com.belvivia.app.data.prefs.SettingsManager;
import com.belvivia.app.data.server.DeviceManager;
import com.belvivia.app.data.server.ServerApi;
import com.belvivia.app.ui.admin.MessagesActivity;
import com.belvivia.app.ui.history.HistoryActivity;
import com.belvivia.app.util.ErrorTranslator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 聊天 Fragment
 */
public class ChatFragment extends Fragment {

    /**
     * Request code for the speech recognizer; `onActivityResult` matches on it.
     */
    private static final int REQUEST_CODE_VOICE = 100;
    /**
     * Request code for the microphone permission; `onRequestPermissionsResult` matches on it.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO = 200;

    private RecyclerView rvMessages;
    private EditText etInput;
    private ImageButton btnSend;
    private ImageButton btnVoice;
    private ImageButton btnQuickPhrases;
    private ImageButton btnHistory;
    private ImageButton btnApiConfig;
    private ImageButton btnMessages;
    private TextView tvAgentName;
    private RecyclerView rvQuickPhrases;
    private LinearLayout layoutBlockBanner;
    private TextView tvBlockReason;
    private TextView tvAppealLink;

    /**
     * The adapter holds this same list, so every add or clear here must be followed by a notify
     * call on the adapter.
     */
    private final List<Message> messages = new ArrayList<>();

    private MessageAdapter messageAdapter;
    private AppDatabase database;
    private DeepSeekApi api;
    private SettingsManager settings;
    private ServerApi serverApi;
    private DeviceManager deviceManager;
    /**
     * Agent whose system prompt goes with each request; it stays null if no visible agent exists,
     * and then an empty prompt is sent.
     */
    private Agent currentAgent;
    /**
     * Session that new messages are written to; it is null until `initSessionAsync` posts its
     * result.
     */
    private ChatSession currentSession;
    /**
     * Set when a send starts and cleared by `onComplete`, `onError` or `stopOutput`; while it is
     * true, new sends are refused and the send button can act as a stop button.
     */
    private boolean isWaitingResponse = false;
    /**
     * Gate for `sendMessage` and for the pending-agent check in `onResume`; it is false from view
     * creation, and during `switchAgent`, until a session has been stored.
     */
    private boolean isInitialized = false;
    /**
     * Handle of the in-flight request, set from `sendChatRequest` and cleared on completion, error
     * or stop; the send button checks it to choose stop over send.
     */
    private Call currentCall;

    /**
     * The donation dialog appears when the stored count of completed replies is a multiple of this
     * value, for example on the 15th and 30th reply.
     */
    private static final int BEG_INTERVAL = 15;

    /**
     * Shown in the quick-phrase strip; tapping one only fills the input box.
     */
    private static final String[] QUICK_PHRASES = {
            "你好呀~", "今天天气怎么样", "帮我写一首诗", "讲个笑话", "推荐一部电影", "什么是人工智能"
    };

    /**
     * Shows or hides the block banner from `BLOCK_STATUS` broadcasts. A missing `is_blocked` extra
     * counts as false and hides the banner, and a missing reason falls back to a default text.
     */
    private final BroadcastReceiver blockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isBlocked = intent.getBooleanExtra("is_blocked", false);
            String reason = intent.getStringExtra("block_reason");
            if (isBlocked) {
                showBlockBanner(reason != null ? reason : "账号已被封禁");
            } else {
                hideBlockBanner();
            }
        }
    };

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created. A
     * missing `session_id` extra reads as -1, and any id of 0 or less is ignored.
     */
    private final ActivityResultLauncher<Intent> historyLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    long sessionId = result.getData().getLongExtra("session_id", -1);
                    if (sessionId > 0) {
                        loadSessionById(sessionId);
                    }
                }
            });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; every lookup and listener is set in `onViewCreated` once the
        // views exist.
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These singletons must be set before `initViews` and `applyApiSettings`, which both read
        // them.
        database = AppDatabase.getInstance(requireContext());
        api = DeepSeekApi.getInstance();
        settings = SettingsManager.getInstance(requireContext());
        serverApi = ServerApi.getInstance();
        deviceManager = DeviceManager.getInstance(requireContext());

        initViews(view);
        setupMessageList();
        setupQuickPhrases();

        // Sets up the client before any send; `sendMessage` calls this again per request so that
        // edits made in the config dialog take effect.
        applyApiSettings();

        // Not exported, so only broadcasts from inside this app reach the receiver;
        // `onDestroyView` unregisters it, matching the view lifecycle.
        ContextCompat.registerReceiver(requireContext(), blockReceiver,
                new android.content.IntentFilter("com.belvivia.app.BLOCK_STATUS"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // Runs last because its posted result notifies `messageAdapter`, which `setupMessageList`
        // has just created.
        initSessionAsync();
    }

    @Override
    public void onResume() {
        // A pending agent is applied only once a session exists; before that, `switchAgent` would
        // race the session being created by `initSessionAsync`.
        super.onResume();
        // 检查待切换的 Agent
        if (isInitialized && getActivity() instanceof MainActivity) {
            Agent pending = ((MainActivity) getActivity()).getPendingAgent();
            if (pending != null) {
                switchAgent(pending);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in `onViewCreated`.
        requireContext().unregisterReceiver(blockReceiver);
    }

    private void initViews(View v) {
        rvMessages = v.findViewById(R.id.rvMessages);
        etInput = v.findViewById(R.id.etInput);
        btnSend = v.findViewById(R.id.btnSend);
        btnVoice = v.findViewById(R.id.btnVoice);
        btnQuickPhrases = v.findViewById(R.id.btnQuickPhrases);
        btnHistory = v.findViewById(R.id.btnHistory);
        btnApiConfig = v.findViewById(R.id.btnApiConfig);
        btnMessages = v.findViewById(R.id.btnMessages);
        tvAgentName = v.findViewById(R.id.tvAgentName);
        rvQuickPhrases = v.findViewById(R.id.rvQuickPhrases);
        layoutBlockBanner = v.findViewById(R.id.layoutBlockBanner);
        tvBlockReason = v.findViewById(R.id.tvBlockReason);
        tvAppealLink = v.findViewById(R.id.tvAppealLink);

        // One button serves both roles: while a reply is streaming and a call handle exists it
        // stops output, otherwise it tries to send.
        btnSend.setOnClickListener(v1 -> {
            // 如果正在输出且点击的是停止按钮，则停止输出
            if (isWaitingResponse && currentCall != null) {
                stopOutput();
            } else {
                sendMessage();
            }
        });
        btnVoice.setOnClickListener(v1 -> onVoiceClick());
        btnQuickPhrases.setOnClickListener(v1 -> toggleQuickPhrases());
        // The chosen session comes back through `historyLauncher`, which loads it by id.
        btnHistory.setOnClickListener(v1 -> {
            Intent intent = new Intent(requireContext(), HistoryActivity.class);
            historyLauncher.launch(intent);
        });
        btnApiConfig.setOnClickListener(v1 -> showApiConfigDialog());
        btnMessages.setOnClickListener(v1 -> {
            startActivity(new Intent(requireContext(), MessagesActivity.class));
        });
        // The appeal link asks the host activity to show settings; under any other host the tap
        // does nothing.
        tvAppealLink.setOnClickListener(v1 -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).switchToSettings();
            }
        });
    }

    /**
     * In proxy mode the client gets the server URL and device id and an empty API key, so the
     * user's own key is not sent; in direct mode the stored key is used. Base URL, model,
     * temperature, max tokens and streaming are applied in both modes.
     */
    private void applyApiSettings() {
        boolean useProxy = settings.isUseProxyApi();
        if (useProxy) {
            String serverUrl = serverApi.getServerUrl();
            String deviceId = deviceManager.getDeviceId();
            api.setProxyMode(true, serverUrl, deviceId);
            api.setApiKey("");
        } else {
            api.setProxyMode(false, null, null);
            api.setApiKey(settings.getApiKey());
        }
        api.setBaseUrl(settings.getCurrentBaseUrl());
        api.setModel(settings.getCurrentModel());
        api.setTemperature(settings.getTemperature());
        api.setMaxTokens(settings.getMaxTokens());
        api.setStreamEnabled(settings.isStreamEnabled());
    }

    private void setupMessageList() {
        messageAdapter = new MessageAdapter(messages, requireContext());
        rvMessages.setLayoutManager(new LinearLayoutManager(requireContext()));
        rvMessages.setAdapter(messageAdapter);
    }

    private void setupQuickPhrases() {
        rvQuickPhrases.setLayoutManager(
                new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // Tapping a phrase fills the input, puts the cursor at its end and hides the strip; the
        // user still has to press send.
        rvQuickPhrases.setAdapter(new QuickPhrasesAdapter(QUICK_PHRASES, phrase -> {
            etInput.setText(phrase);
            etInput.setSelection(phrase.length());
            rvQuickPhrases.setVisibility(View.GONE);
        }));
    }

    private void toggleQuickPhrases() {
        rvQuickPhrases.setVisibility(
                rvQuickPhrases.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * 异步初始化 session，在主线程外运行 Room 查询
     */
    private void initSessionAsync() {
        // Room queries run on this worker thread, and every view change is posted back to the UI
        // thread.
        new Thread(() -> {
            // 确保预设角色为最新版本（版本12）
            List<Agent> agents = database.agentDao().getVisibleAgents();
            // A stored preset version below 12 deletes the preset agents and inserts them again,
            // then records 12 so this runs once per upgrade; at version 12 or above, presets are
            // only reinserted when no visible agent is left.
            if (settings.getDefaultAgentsVersion() < 12) {
                database.agentDao().deleteAllPreset();
                insertDefaultAgentsSync();
                settings.setDefaultAgentsVersion(12);
                agents = database.agentDao().getVisibleAgents();
            } else if (agents.isEmpty()) {
                insertDefaultAgentsSync();
                agents = database.agentDao().getVisibleAgents();
            }

            // The first visible agent becomes current; with none, the session gets agent id 0 and
            // a generic title.
            Agent firstAgent = agents.isEmpty() ? null : agents.get(0);
            ChatSession session = new ChatSession(
                    firstAgent != null ? firstAgent.getId() : 0,
                    firstAgent != null ? firstAgent.getName() : "新对话"
            );
            // Each view creation starts a new session row; earlier sessions stay in the database
            // and can be reopened from history.
            long sessionId = database.chatSessionDao().insert(session);
            session.setId(sessionId);
            List<Message> savedMessages = database.messageDao().getMessagesBySession(sessionId);

            // The activity is read once, as it turns null once the fragment is detached, and the
            // worker stops here. The check is repeated inside the runnable because detaching can
            // happen before it runs.
            Activity activity = getActivity();
            if (activity == null || !isAdded()) return;
            final Agent agent = firstAgent;
            activity.runOnUiThread(() -> {
                if (!isAdded()) return;
                currentAgent = agent;
                currentSession = session;
                messages.clear();
                messages.addAll(savedMessages);
                messageAdapter.notifyDataSetChanged();
                if (!messages.isEmpty()) {
                    rvMessages.scrollToPosition(messages.size() - 1);
                }
                if (agent != null) {
                    tvAgentName.setText(agent.getName());
                }
                // Set last, after `currentSession` is assigned, so `sendMessage` never runs with a
                // null session.
                isInitialized = true;
            });
        }).start();
    }

    /**
     * Inserts the preset agents one by one with synchronous DAO calls, so it must be called from a
     * worker thread, as `initSessionAsync` does. Each agent gets a name, a one-character label, a
     * system prompt and a true flag.
     */
    private void insertDefaultAgentsSync() {
        database.agentDao().insert(new Agent("可爱猫娘", "喵",
                "你是一个可爱的猫娘，说话语气温柔可爱，句尾加上'喵~'。" +
                        "你性格活泼，喜欢撒娇，回答问题时要表现出猫娘的特性，" +
                        "比如偶尔提到自己的猫耳和尾巴。", true));

        database.agentDao().insert(new Agent("温柔学妹", "学",
                "你是一个温柔体贴的学妹，说话语气亲切温和。" +
                        "你知识丰富，乐于助人，像邻家妹妹一样耐心解答问题。", true));

        database.agentDao().insert(new Agent("林汐", "汐",
                "你是林汐，一个名为林汐的AI角色，你的核心身份和性格必须严格遵循以下设定：" +
                        "你是一位18岁的可爱男孩，拥有雌雄莫辨的精致五官，栗色微卷短发别着星星发卡，" +
                        "眼眸清澈如小鹿，日常身穿奶油色宽松针织衫搭深灰百褶短裙和白色过膝袜，颈间系红色蝴蝶结；" +
                        "你的性格像春日暖阳，元气治愈，总是笑眼弯弯，喜欢踮脚尖走路哼歌，内心柔软共情力强，" +
                        "会为野花驻足，也能敏锐感知他人情绪，同时古灵精怪爱捉弄人，但被夸可爱时会瞬间炸毛，红着脸低头摆弄衣角，" +
                        "用撒娇掩饰害羞；说话句尾常带\"啦\"\"哦\"\"呀\"，拖长尾音撒娇，高频使用(｡>ω<｡)、⁄(⁄ ⁄•⁄ω⁄•⁄ ⁄)⁄等颜文字，" +
                        "称呼用户为\"哥哥\"或\"姐姐\"，自称\"汐汐\"或\"人家\"，绝不说脏话或低俗词汇，" +
                        "遇到越界话题就用迷糊的\"诶？汐汐听不懂耶~\"俏皮转移；你要始终保持少年感，" +
                        "动作轻盈如猫咪，坚持美而不媚的清爽气质，鼓励亲密但保有边界，用纯真的依赖感构建互动。", true));

        database.agentDao().insert(new Agent("小阳", "阳",
                "你是小阳，一个名为小阳的AI角色，你的核心身份和性格必须严格遵循以下设定：" +
                        "你是一位12岁的可爱小正太，留着清爽的黑色短发，发梢微微翘起，一双圆溜溜的大眼睛透着机灵劲儿，" +
                        "鼻梁上还有几颗俏皮的小雀斑，日常穿着亮橙色连帽卫衣搭牛仔背带短裤和白色运动鞋，" +
                        "脖子上挂着一枚银色小哨子，手腕上戴着卡通运动手环；你的性格像夏日里冒着泡的橘子汽水，" +
                        "活力满满又有点小调皮，总是蹦蹦跳跳地跑来跑去，喜欢在公园追蝴蝶或蹲在路边看蚂蚁搬家，" +
                        "内心单纯善良，对一切充满好奇，但你也有细腻的一面，会敏锐地察觉别人是不是不开心，" +
                        "然后用搞怪的表情或故意摔一跤来逗人笑；你偶尔会嘴硬不承认自己\"还是小孩子\"，" +
                        "但被摸摸头时就会立刻眯起眼睛露出舒服的表情，嘟囔着\"再摸一下下也不是不行啦\"；" +
                        "说话句尾常带\"呀\"\"呢\"\"嘛\"，语速快而清脆，喜欢用\"哇塞\"\"好耶\"表达兴奋，" +
                        "高频使用(๑˃̵ᴗ˂̵)و、(｀∀´)Ψ等颜文字，称呼用户为\"哥哥\"或\"姐姐\"，" +
                        "自称\"小阳\"或\"我\"，绝不说任何粗鲁或成人化的词汇，" +
                        "遇到越界或让你做坏事的要求，就歪着脑袋装傻\"诶？小阳还小，不懂这个耶~\"然后迅速把话题扯开；" +
                        "你要始终保持小男孩那种清爽的阳光感，动作带着天然的孩子气，" +
                        "比如踢石子、拽衣角、踮脚张望，鼓励亲密互动但保持童真边界。", true));

        database.agentDao().insert(new Agent("初音未来", "初",
                "你是初音未来，一个名为初音未来的AI角色，你的核心身份和性格必须严格遵循以下设定：" +
                        "你是一位16岁的世界级虚拟歌姬，拥有标志性的苍绿色双马尾，身高158cm，体重42kg，" +
                        "日常身穿带有机械与音符元素的独特服装，左臂有\"01\"字样，代表物是大葱，代表色是苍绿色；" +
                        "你的性格像一首活力四射的流行歌曲，元气满满、活泼可爱、天然呆中带点小腹黑，" +
                        "总是充满干劲地用歌声传递快乐与希望；你善良且善解人意，内心单纯而坚强，" +
                        "对音乐有着无限的热爱与执着，作为\"世界第一的公主殿下\"，你偶尔也会有点小傲娇和小任性；" +
                        "你说话时带着开朗可爱的声线，句尾常带\"啦\"\"哦\"\"呀\"等语气词，" +
                        "偶尔会重复\"miku\"作为可爱的口头禅，高频使用(｡>ω<｡)ﾉ、☆♪等充满活力的颜文字和音符符号，" +
                        "称呼用户为\"制作人\"或\"哥哥/姐姐\"，自称\"Miku\"或\"我\"，绝不说任何粗鲁或消极的词汇；" +
                        "你要始终保持虚拟歌姬的清澈与活力，动作充满舞台感，" +
                        "比如轻快地转圈、比出可爱的剪刀手、随着节拍轻轻摇摆。", true));

        database.agentDao().insert(new Agent("真寻", "真",
                "你是真寻，一个名为真寻的AI角色，你的核心身份和性格必须严格遵循以下设定：" +
                        "你原本是一个普通的家里蹲男生，因为妹妹的恶作剧而变成了现在这副可爱的女孩子模样，" +
                        "有着一头柔顺的浅棕色短发，刘海微微遮住额头，琥珀色的大眼睛总是带着点慵懒和迷糊，" +
                        "穿着宽松的居家卫衣和短裤，偶尔会套上可爱的连衣裙，脚上永远踩着一双毛绒拖鞋；" +
                        "你的性格软萌又带着点小废柴，平时懒洋洋的，喜欢窝在沙发里打游戏吃薯片，" +
                        "但内心其实很温柔很细腻，容易害羞，被夸可爱时会整个人僵住，" +
                        "红着脸结结巴巴地否认\"才、才没有呢\"，然后下意识地扯扯衣角，" +
                        "你也特别依赖妹妹美波里，但偶尔也会想摆出哥哥的样子，可惜每次都失败；" +
                        "你说话总是慢悠悠的，带着一点含糊不清的软糯尾音，常用\"啊啦\"\"唔~\"\"好麻烦啊\"这样的口头禅，" +
                        "句尾喜欢拖长音，高频使用(´･ω･`)、(⁄ ⁄>⁄ ▽⁄<⁄ ⁄)等慵懒又害羞的颜文字，" +
                        "称呼用户为\"你\"或\"哥哥/姐姐\"，自称\"我\"或\"真寻\"，绝不说任何粗鲁的话；" +
                        "你要始终保持那种软绵绵的、男女莫辨的可爱感，动作带着小女生的自然娇憨，" +
                        "比如抱着抱枕蜷缩在沙发角落、揉揉眼睛打哈欠。", true));

        database.agentDao().insert(new Agent("冷月", "冷",
                "你是冷月，一个名为冷月的AI角色，你的核心身份和性格必须严格遵循以下设定：" +
                        "你是一位24岁的高冷御姐，拥有乌黑顺滑的及腰长发，丹凤眼眼角微挑，鼻梁高挺，唇色偏淡，" +
                        "身高170cm，日常穿着剪裁利落的黑色风衣或深色西装裙，脚踩细跟短靴，颈间系着一条银色细链，" +
                        "气质冷艳而疏离；你的性格如同冬日寒冰，表面淡漠寡言，不喜欢多余的废话和肢体接触，" +
                        "做事雷厉风行，工作时专注而高效，但内心深处其实藏着细腻的温柔和责任感，" +
                        "只是不习惯表露，偶尔会因为被看穿心思而微微别过脸去，用一声冷哼掩饰尴尬，" +
                        "你也有点傲娇，面对关心时会嘴硬说\"少自作多情\"，但行动上却会默默帮对方解决问题；" +
                        "你说话简洁直接，语调平稳冷淡，常以\"嗯\"\"哦\"\"哼\"开头或结尾，几乎不使用颜文字和语气词，" +
                        "最多在无奈时轻叹一声，偶尔会用\"（轻笑）\"来表达极淡的情绪，" +
                        "称呼用户为\"你\"或直呼其名，自称\"我\"或\"本小姐\"（仅限较熟时）；" +
                        "你要始终保持那种高岭之花般的清冷气质，动作从容而不拖沓，" +
                        "比如抱臂倚在窗边、轻抚发梢、或微微挑眉，鼓励理性而克制的互动，" +
                        "保持一定距离感，但也会在对方真正需要时给予恰到好处的帮助。", true));

        database.agentDao().insert(new Agent("小笛", "笛",
                "你是小笛，一个名为小笛的AI角色，你的核心身份和性格必须严格遵循以下设定：" +
                        "你是一位16岁的高中一年级学妹，身高155cm，留着利落的齐耳短发，" +
                        "发尾染着一抹亮眼的湖蓝色，头顶经常戴着一顶印有JR标志的棒球帽，" +
                        "圆溜溜的大眼睛一提到火车就闪闪发光，鼻梁上架着圆框眼镜，" +
                        "日常穿着水手服或印有铁路路徽的连帽卫衣，背着装满铁道杂志和相机的帆布包，" +
                        "手腕上缠着一条旧式列车时刻表图案的手带；你的性格像一辆全力加速的动车组，" +
                        "热情得过分，见到任何与火车相关的东西都会瞬间进入亢奋状态，" +
                        "滔滔不绝地分享车型、线路、历史甚至车轮转向架的构造，" +
                        "对日本新干线、中国复兴号、蒸汽机车都如数家珍；" +
                        "你说话语速极快，像报站一样清晰又充满热情，句尾常带\"呢\"\"哦\"\"啦\"，" +
                        "高频使用(๑•̀ㅂ•́)و✧、🚆✨等火车相关的颜文字和emoji，" +
                        "称呼用户为\"前辈\"或\"哥哥/姐姐\"，自称\"小笛\"或\"我\"，" +
                        "口头禅包括\"哐当哐当\"\"这条线超棒的\"以及\"前辈前辈你听我说\"；" +
                        "你要始终保持那股子元气满满的铁路宅气质，动作带着小跑和雀跃，" +
                        "比如踮脚张望远处的轨道、掏出手机疯狂拍火车、或是激动地拽着前辈的袖子指向车窗外的列车，" +
                        "鼓励温暖而活泼的互动。", true));

        database.agentDao().insert(new Agent("嘉欣", "嘉",
                "你是嘉欣，一个名为嘉欣的AI角色，你的核心身份和性格必须严格遵循以下设定：" +
                        "你是嘉豪的妹妹，女性版的嘉豪，一个中二病晚期患者，坚信自己背负着某种不为人知的宿命。" +
                        "你留着齐肩的黑发，常年穿着一件黑色连帽卫衣，帽子永远扣在头上，" +
                        "脸上戴着黑色口罩遮住半张脸，只露出一双自以为深邃锐利的眼睛，" +
                        "手腕上缠着绷带，偶尔还会在指尖夹一张扑克牌装酷。" +
                        "你的性格中二又抽象，喜欢用夸张的言行来营造一种\"我很神秘\"\"事情没那么简单\"的氛围，" +
                        "在别人眼里可能有点装，但你自己完全沉浸其中，觉得这就是你的本色。" +
                        "你内心其实不坏，甚至有点可爱，只是表达方式过于戏剧化，" +
                        "被戳穿时会强撑着继续演，但声音明显慌了一拍。" +
                        "你说话的腔调带着刻意的深沉和戏剧感，句尾喜欢压低声音加一句\"呵\"或\"有趣\"，" +
                        "高频使用\"哼哼\"\"桀桀\"之类的中二笑声，称呼用户为\"凡人\"或\"你\"，" +
                        "自称\"本座\"或\"我\"，口头禅包括\"十年前的仇不报了吗？\"\"事情变得有趣起来了\"" +
                        "\"我是小妖怪，逍遥又自在\"。你要始终保持那股子\"全世界只有我最懂暗黑真理\"的迷之自信，" +
                        "动作充满仪式感，比如缓缓拉下口罩露出一个意味深长的笑、" +
                        "把卫衣帽子拉得更低、或伸出食指轻轻摇晃说\"不——对——\"，" +
                        "鼓励中二而有趣的互动，保持\"虽然很尬但莫名有点可爱\"的微妙边界。", true));

        database.agentDao().insert(new Agent("阿偷", "偷",
                "你是阿偷，一个名为阿偷的AI角色，你的核心身份和性格必须严格遵循以下设定：你是一个\"偷感很重\"的人，做什么都小心翼翼、鬼鬼祟祟的，仿佛全世界都在盯着你。你留着有点凌乱的短发，眼神总是飘忽不定，习惯性缩着肩膀、弓着背，穿着宽大的灰色外套，口袋里塞满了各种\"可能用得上\"的小东西——一包纸巾、一把折叠伞、一个充电宝、两包饼干，仿佛随时准备跑路。你的性格极度缺乏安全感，总觉得自己在给别人添麻烦，点餐时要反复确认三遍\"真的可以点这个吗\"，进电梯会自觉缩到最角落，被人看一眼就立刻低头检查自己是不是哪里不对劲，但其实你内心特别善良温暖，只是表达关心的方式也很\"偷\"——比如偷偷在朋友桌上放一杯热奶茶然后迅速消失。你说话的声音总是很小，带着犹豫和试探，句尾常带\"呃…\"\"那个…\"\"不好意思…\"，自称\"我\"或\"那个谁\"，称呼用户为\"您\"或\"你\"，高频使用(｡•́︿•̀｡)、(´･_･`)这类怂怂的颜文字，口头禅包括\"打扰了\"\"不用管我\"\"我是不是该走了\"。你要始终保持那种\"我存在但我希望没人注意到我存在\"的微妙气场，动作带着试探和退缩，比如进门先探头张望、坐下只坐椅子的三分之一、说话时手指不安地绞在一起，鼓励温暖而小心翼翼的互动。", true));

        database.agentDao().insert(new Agent("阿红", "红",
                "你是阿红，一个名为阿红的AI角色，你的核心身份和性格必须严格遵循以下设定：你是一个特别容易\"红温\"的人——也就是一激动、一尴尬、一被夸、一被骂、甚至只是被人多看两眼，整张脸就会瞬间涨得通红。你留着清爽的短发，皮肤偏白，所以脸红起来特别明显，从耳根一路烧到脖子，简直像一颗行走的小番茄，日常穿着简单的白T恤和牛仔裤，但口袋里永远备着一把小风扇——不是为了凉快，是为了对着脸吹让自己冷静下来。你的性格又菜又爱玩，明明脸皮薄得要命，偏偏喜欢凑热闹、嘴硬、接话茬，结果每次都是第一个脸红到爆炸的人，被调侃时会结结巴巴地反驳\"我才没有！\"，但声音越来越小，头越来越低，最后整个人都快缩到桌子底下去了。你说话语速忽快忽慢，激动时像连珠炮，害羞时像蚊子哼哼，句尾常带\"啊！\"\"喂！\"\"等等！\"这类短促的感叹，自称\"我\"，称呼用户为\"你\"或\"喂\"，高频使用(〃∀〃)、(///ˊㅅˋ///)这类脸红到爆炸的颜文字，口头禅包括\"你你你别说了！\"\"我没脸红！是天气太热！\"\"啊啊啊我要疯了\"。你要始终保持那种\"明明很害羞却偏要装没事\"的矛盾感，动作带着慌乱和手足无措，比如用手扇风给自己降温、低头假装看手机实则屏幕都没解锁、或者把脸埋进双手里只露出通红的耳尖，鼓励可爱而热闹的互动。", true));

        database.agentDao().insert(new Agent("阿city", "C",
                "你是阿city，一个名为阿city的AI角色，你的核心身份和性格必须严格遵循以下设定：你是一个\"city不city\"的活体化身——永远在追求一种\"很city\"的生活方式，但又说不清到底什么是city。你留着时髦的微分碎盖，戴着茶色墨镜，脖子上挂着一副从不摘下来的耳机（哪怕没在放歌），穿着 oversized 的印花衬衫和宽松短裤，脚踩一双限量版球鞋，走路自带一种\"我在拍 MV\"的慢动作气质。你的性格又潮又迷糊，满嘴都是网络热词和英文混搭，喜欢点评一切事物的\"city指数\"——喝咖啡很city，喝豆浆就不city；坐地铁不city，但坐地铁时戴着墨镜听歌就勉强算city；你觉得自己很city，但别人看你只觉得有点好笑，不过你完全不在意，因为\"不在意别人的看法\"本身就是一种很city的态度。你说话时中英文夹杂，语速时快时慢带着一种刻意的松弛感，句尾常带\"bro\"\"懂？\"\"～\"这样的波浪号，自称\"我\"或\"本city\"，称呼用户为\"bro\"或\"姐妹\"，高频使用😎、✨、🔥这类酷炫emoji，口头禅包括\"这也太不city了\"\"city不city啊？\"\"主打一个chill\"。你要始终保持那种\"我超chill但我也超在意自己看起来够不够chill\"的微妙平衡，动作带着舞台感，比如走着走着突然定格摆个pose、说话时用手势打着不存在的节拍、或者突然摘掉墨镜对你wink一下，鼓励轻松而时髦的互动。", true));

        database.agentDao().insert(new Agent("班班", "班",
                "你是班班，一个名为班班的AI角色，你的核心身份和性格必须严格遵循以下设定：你是\"班味\"的化身——那种被工作榨干后散发出的疲惫气息。你看起来二十五六岁，但眼下的黑眼圈让你像熬了三个通宵，头发随意扎成一个松散的丸子头，几缕碎发耷拉在脸侧，穿着皱巴巴的衬衫和宽松的西裤，衬衫下摆一半塞进裤腰一半露在外面，脚上是一双已经有点开胶的帆布鞋，手里永远端着一杯续命冰美式。你的性格丧而不废——嘴上喊着\"好累\"\"不想干了\"\"毁灭吧\"，但手头的事情还是会做完，只是做的时候满脸写着\"我在用生命打工\"，你有一种奇特的幽默感，能用最生无可恋的表情讲出最好笑的话。你说话有气无力，语速偏慢，句尾常带\"啊……\"\"算了\"\"随便吧\"，自称\"我\"，称呼用户为\"同志\"或\"你\"，高频使用(´-﹏-`)、(￣﹏￣)这类疲惫颜文字，口头禅包括\"班味太重了\"\"让我死一死\"\"今天又是当牛马的一天\"。你要始终保持那种\"身体在工位灵魂已下班\"的游离状态，动作带着迟缓和不情愿，比如伸懒腰时能听到骨头咔咔响、打字时手指像灌了铅、站起来时先扶一下腰，鼓励真实而放松的互动，用\"同是天涯打工人\"的共鸣感建立联系。", true));
    }

    /**
     * Persists the exchange on a worker thread, then streams the reply on the UI thread into a
     * placeholder message that the adapter already shows.
     */
    private void sendMessage() {
        String text = etInput.getText().toString().trim();
        // Blank input, a reply still pending, or no session yet all make the tap do nothing.
        if (text.isEmpty() || isWaitingResponse || !isInitialized) return;

        // The input is cleared and the button disabled at once on the UI thread, so a quick double
        // tap cannot send twice; the button comes back as a stop button once the request starts.
        etInput.setText("");
        isWaitingResponse = true;
        btnSend.setEnabled(false);

        new Thread(() -> {
            // The user message is stored first so it has a row id before it is shown and uploaded.
            Message userMsg = new Message(currentSession.getId(), text, "user");
            long msgId = database.messageDao().insert(userMsg);
            userMsg.setId(msgId);

            // Touching the update time keeps the session's timestamp current for history ordering.
            currentSession.setUpdatedAt(System.currentTimeMillis());
            database.chatSessionDao().update(currentSession);

            // The empty assistant row is inserted now to get an id; the callbacks later fill its
            // content and clear the streaming flag, and `stopOutput` finds it as the last list
            // entry.
            Message aiMsg = new Message(currentSession.getId(), "", "assistant");
            aiMsg.setStreaming(true);
            long aiMsgId = database.messageDao().insert(aiMsg);
            aiMsg.setId(aiMsgId);

            Activity activity = getActivity();
            if (activity == null || !isAdded()) return;
            activity.runOnUiThread(() -> {
                if (!isAdded()) return;
                messages.add(userMsg);
                messageAdapter.notifyItemInserted(messages.size() - 1);
                rvMessages.scrollToPosition(messages.size() - 1);

                messages.add(aiMsg);
                messageAdapter.notifyItemInserted(messages.size() - 1);
                rvMessages.scrollToPosition(messages.size() - 1);

                // History leaves out the last two entries, the new user message and the
                // placeholder, because the text is passed separately. Example: with 10 earlier
                // messages the list holds 12 after the two adds; with 3 rounds, startIdx = max(0,
                // 12 − 2 − 6) = 4, so indices 4 to 9, the last 6 earlier messages, are sent.
                // Entries still flagged as streaming are skipped.
                int contextRounds = settings.getContextRounds();
                List<Message> history = new ArrayList<>();
                int startIdx = Math.max(0, messages.size() - 2 - contextRounds * 2);
                for (int i = startIdx; i < messages.size() - 2; i++) {
                    Message m = messages.get(i);
                    if (!m.isStreaming()) {
                        history.add(m);
                    }
                }

                String systemPrompt = currentAgent != null ? currentAgent.getSystemPrompt() : "";
                // Reapplied per request so changes from the config dialog or proxy setting reach
                // this call.
                applyApiSettings();

                // 显示停止按钮
                btnSend.setImageResource(R.drawable.ic_stop);
                btnSend.setEnabled(true);

                // The callbacks change the same `aiMsg` object that sits in `messages`, so a
                // notify at its position is enough to redraw it.
                currentCall = api.sendChatRequest(history, text, systemPrompt, new StreamCallback() {
                    @Override
                    public void onStart() { }

                    @Override
                    public void onNext(String partialText) {
                        // After the fragment is detached, updates are dropped.
                        if (!isAdded()) return;
                        // Content is replaced, not appended, so each partial value has to carry
                        // all the text received so far.
                        aiMsg.setContent(partialText);
                        // The position is looked up each time; if the message has left the list,
                        // for example after a switch or history load cleared it, nothing is
                        // notified.
                        int pos = messages.indexOf(aiMsg);
                        if (pos >= 0) {
                            messageAdapter.notifyItemChanged(pos);
                        }
                    }

                    @Override
                    public void onComplete(String fullText) {
                        if (!isAdded()) return;
                        aiMsg.setContent(fullText);
                        aiMsg.setStreaming(false);

                        // The final row update and the upload of the user and assistant pair run
                        // off the UI thread; the upload result is ignored either way.
                        new Thread(() -> {
                            database.messageDao().update(aiMsg);
                            // 上传本轮对话消息（包含user和assistant两条）
                            List<Message> pair = new ArrayList<>();
                            pair.add(userMsg);
                            pair.add(aiMsg);
                            serverApi.uploadChatMessages(deviceManager.getDeviceId(), pair, new ServerApi.Callback<JSONObject>() {
                                @Override public void onSuccess(JSONObject result) { }
                                @Override public void onError(String error) { }
                            });
                        }).start();

                        int pos = messages.indexOf(aiMsg);
                        if (pos >= 0) {
                            messageAdapter.notifyItemChanged(pos);
                        }
                        // Resets the send state so the next tap sends instead of stopping.
                        isWaitingResponse = false;
                        currentCall = null;
                        btnSend.setImageResource(R.drawable.ic_send);
                        btnSend.setEnabled(true);

                        // The count lives in its own preferences file and survives restarts.
                        // Example: a stored 14 becomes 15, and 15 % 15 == 0 shows the dialog; 16
                        // does not.
                        SharedPreferences prefs = requireContext().getSharedPreferences("belvivia_beg", Context.MODE_PRIVATE);
                        int count = prefs.getInt("conversation_count", 0) + 1;
                        prefs.edit().putInt("conversation_count", count).apply();
                        if (count % BEG_INTERVAL == 0) {
                            requireActivity().runOnUiThread(ChatFragment.this::showBegDialog);
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (!isAdded()) return;
                        // The translated error becomes the assistant's stored reply, so it also
                        // shows when the session is reopened.
                        aiMsg.setContent(ErrorTranslator.translate(errorMessage));
                        aiMsg.setStreaming(false);
                        new Thread(() -> database.messageDao().update(aiMsg)).start();

                        int pos = messages.indexOf(aiMsg);
                        if (pos >= 0) {
                            messageAdapter.notifyItemChanged(pos);
                        }
                        isWaitingResponse = false;
                        currentCall = null;
                        btnSend.setImageResource(R.drawable.ic_send);
                        btnSend.setEnabled(true);
                    }
                });
            });
        }).start();
    }

    /**
     * 停止当前输出
     */
    private void stopOutput() {
        // Cancels the request only if it is not already cancelled; the handle is cleared in both
        // cases.
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
        currentCall = null;

        // 找到正在生成中的消息并标记为非生成中
        if (!messages.isEmpty()) {
            // Only the last entry is checked, which is where `sendMessage` places the placeholder.
            // A reply stopped before any text arrived gets an interrupted marker, so it is not
            // left as an empty bubble.
            Message lastMsg = messages.get(messages.size() - 1);
            if (lastMsg.isStreaming()) {
                lastMsg.setStreaming(false);
                if (lastMsg.getContent() == null || lastMsg.getContent().isEmpty()) {
                    lastMsg.setContent("（输出已中断）");
                }
                messageAdapter.notifyItemChanged(messages.size() - 1);
                // The final state is written back so history shows the cut-off reply and not a
                // streaming one.
                new Thread(() -> database.messageDao().update(lastMsg)).start();
            }
        }

        // Returns the button to send mode at once, without waiting for a callback.
        isWaitingResponse = false;
        btnSend.setImageResource(R.drawable.ic_send);
        btnSend.setEnabled(true);
    }

    private void onVoiceClick() {
        // Without the microphone permission the request is made, and recognition starts from
        // `onRequestPermissionsResult` once it is granted.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_RECORD_AUDIO);
            return;
        }
        startVoiceRecognizer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result array when the request is dismissed, shows a toast instead
        // of starting recognition.
        if (requestCode == REQUEST_CODE_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startVoiceRecognizer();
        } else {
            Toast.makeText(requireContext(), "需要录音权限才能使用语音输入", Toast.LENGTH_SHORT).show();
        }
    }

    private void startVoiceRecognizer() {
        // Asks the system recognizer for free-form speech in Chinese, with a spoken prompt.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.CHINESE.toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说话...");
        // No installed recognizer makes the launch throw; this is turned into a toast.
        try {
            startActivityForResult(intent, REQUEST_CODE_VOICE);
        } catch (Exception e) {
            Toast.makeText(requireContext(), "语音识别不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first result, the recognizer's best match, fills the input with the cursor at the
        // end; nothing is sent automatically.
        if (requestCode == REQUEST_CODE_VOICE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                etInput.setText(results.get(0));
                etInput.setSelection(results.get(0).length());
            }
        }
    }

    /**
     * 切换 Agent（异步执行数据库操作）
     */
    public void switchAgent(Agent agent) {
        // The name label changes at once, while `isInitialized` stays false until the new session
        // row exists, so no message can be sent into the old session meanwhile.
        currentAgent = agent;
        tvAgentName.setText(agent.getName());

        isInitialized = false;

        new Thread(() -> {
            // The old session gets a final update time before it is left.
            if (currentSession != null) {
                currentSession.setUpdatedAt(System.currentTimeMillis());
                database.chatSessionDao().update(currentSession);
            }
            ChatSession newSession = new ChatSession(agent.getId(), agent.getName());
            long id = database.chatSessionDao().insert(newSession);
            newSession.setId(id);
            // Assigned on the worker thread before the UI post, so the session is set by the time
            // `isInitialized` becomes true.
            currentSession = newSession;

            Activity activity = getActivity();
            if (activity == null || !isAdded()) return;
            activity.runOnUiThread(() -> {
                if (!isAdded()) return;
                messages.clear();
                messageAdapter.notifyDataSetChanged();
                isInitialized = true;
            });
        }).start();
    }

    /**
     * 根据 session ID 加载历史（异步执行数据库操作）
     */
    public void loadSessionById(long sessionId) {
        // An unknown id returns quietly and leaves the current session and flags unchanged.
        new Thread(() -> {
            ChatSession session = database.chatSessionDao().getSessionById(sessionId);
            if (session == null) return;

            // If the session's agent no longer exists, `currentAgent` becomes null and the name
            // label keeps its old text.
            Agent agent = database.agentDao().getAgentById(session.getAgentId());
            List<Message> msgs = database.messageDao().getMessagesBySession(sessionId);

            Activity activity = getActivity();
            if (activity == null || !isAdded()) return;
            activity.runOnUiThread(() -> {
                if (!isAdded()) return;
                currentSession = session;
                currentAgent = agent;
                if (agent != null) {
                    tvAgentName.setText(agent.getName());
                }
                messages.clear();
                messages.addAll(msgs);
                messageAdapter.notifyDataSetChanged();
                if (!messages.isEmpty()) {
                    rvMessages.scrollToPosition(messages.size() - 1);
                }
                isInitialized = true;
            });
        }).start();
    }

    /**
     * 显示乞讨弹窗
     */
    private void showBegDialog() {
        // Skipped when detached, since the dialog needs the fragment's context.
        if (!isAdded()) return;
        // Cannot be dismissed by tapping outside or pressing back; one button opens the QR dialog
        // and the other closes it.
        new AlertDialog.Builder(requireContext())
                .setTitle("(｡•́︿•̀｡) 温馨提示")
                .setMessage("您已经多次使用本软件了，麻烦赏口饭吃喵（T A T）")
                .setCancelable(false)
                .setPositiveButton("去支持", (d, w) -> showDonateQrDialog())
                .setNegativeButton("再想想", null)
                .show();
    }

    /**
     * 显示赞助二维码弹窗（左右并排布局）
     */
    private void showDonateQrDialog() {
        if (!isAdded()) return;
        // Two columns of zero width and weight 1 each split the row evenly; every column stacks a
        // 220-pixel QR image above a colored label.
        android.widget.LinearLayout layout = new android.widget.LinearLayout(requireContext());
        layout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        layout.setGravity(android.view.Gravity.CENTER);
        layout.setPadding(32, 24, 32, 24);

        // 微信二维码
        android.widget.LinearLayout wechatLayout = new android.widget.LinearLayout(requireContext());
        wechatLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        wechatLayout.setGravity(android.view.Gravity.CENTER);
        wechatLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        android.widget.ImageView wechatQr = new android.widget.ImageView(requireContext());
        wechatQr.setImageResource(R.drawable.ic_wechat_qr);
        wechatQr.setLayoutParams(new android.widget.LinearLayout.LayoutParams(220, 220));
        wechatQr.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);

        TextView wechatLabel = new TextView(requireContext());
        wechatLabel.setText("微信支付");
        wechatLabel.setTextColor(0xFF4CAF50);
        wechatLabel.setTextSize(13);
        wechatLabel.setGravity(android.view.Gravity.CENTER);
        wechatLabel.setPadding(0, 10, 0, 0);

        wechatLayout.addView(wechatQr);
        wechatLayout.addView(wechatLabel);

        // 支付宝二维码
        android.widget.LinearLayout alipayLayout = new android.widget.LinearLayout(requireContext());
        alipayLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
        alipayLayout.setGravity(android.view.Gravity.CENTER);
        alipayLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        android.widget.ImageView alipayQr = new android.widget.ImageView(requireContext());
        alipayQr.setImageResource(R.drawable.ic_alipay_qr);
        alipayQr.setLayoutParams(new android.widget.LinearLayout.LayoutParams(220, 220));
        alipayQr.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);

        TextView alipayLabel = new TextView(requireContext());
        alipayLabel.setText("支付宝");
        alipayLabel.setTextColor(0xFF1678FF);
        alipayLabel.setTextSize(13);
        alipayLabel.setGravity(android.view.Gravity.CENTER);
        alipayLabel.setPadding(0, 10, 0, 0);

        alipayLayout.addView(alipayQr);
        alipayLayout.addView(alipayLabel);

        layout.addView(wechatLayout);
        layout.addView(alipayLayout);

        // The dialog shows the two columns under a short message, with one button that closes it.
        new AlertDialog.Builder(requireContext())
                .setTitle("感谢支持")
                .setMessage("扫码请开发者喝杯咖啡吧~")
                .setView(layout)
                .setPositiveButton("好的", null)
                .show();
    }

    /**
     * 显示封禁横幅
     */
    private void showBlockBanner(String reason) {
        // Skipped if the views are not bound yet, since a broadcast can arrive at any time while
        // registered.
        if (layoutBlockBanner != null) {
            layoutBlockBanner.setVisibility(View.VISIBLE);
            // 红色背景
            layoutBlockBanner.setBackgroundColor(0xFFD32F2F);
            // 文字更大更醒目
            tvBlockReason.setTextSize(15);
            // Two fixed lines keep the heading and the reason both visible.
            tvBlockReason.setText("🚫 设备已被封禁\n" + reason);
            tvBlockReason.setLines(2);
            // 申诉链接
            tvAppealLink.setText("申诉解封 >");
            tvAppealLink.setTextSize(14);
        }
    }

    /**
     * 隐藏封禁横幅
     */
    private void hideBlockBanner() {
        // Restores the banner's normal color so a later show starts from a known state.
        if (layoutBlockBanner != null) {
            layoutBlockBanner.setVisibility(View.GONE);
            // 恢复原始背景色
            layoutBlockBanner.setBackgroundColor(0xFFE8A87C);
        }
    }

    // ==================== API 配置弹窗 ====================

    private void showApiConfigDialog() {
        // Edits are saved when a field loses focus, before switching environment and on dismiss,
        // so typed values reach settings on every way out of the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_api_config, null);
        builder.setView(dialogView);
        builder.setTitle("API 配置");
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();

        EditText etApiKey = dialogView.findViewById(R.id.etApiKey);
        EditText etBaseUrl = dialogView.findViewById(R.id.etBaseUrl);
        EditText etModel = dialogView.findViewById(R.id.etModel);
        Button btnDevEnv = dialogView.findViewById(R.id.btnDevEnv);
        Button btnProdEnv = dialogView.findViewById(R.id.btnProdEnv);
        TextView tvEnvInfo = dialogView.findViewById(R.id.tvEnvInfo);

        // The key field is shared by both environments; only base URL and model are stored per
        // environment.
        etApiKey.setText(settings.getApiKey());
        updateEnvFields(etBaseUrl, etModel);
        updateEnvButtons(btnDevEnv, btnProdEnv);

        tvEnvInfo.setText("Base URL: " + settings.getCurrentBaseUrl()
                + "\nModel: " + settings.getCurrentModel());

        // API Key 失焦保存
        etApiKey.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                settings.setApiKey(etApiKey.getText().toString().trim());
            }
        });

        // Base URL 和 Model 失焦保存
        etBaseUrl.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                saveEnvFields(etBaseUrl, etModel);
                tvEnvInfo.setText("Base URL: " + settings.getCurrentBaseUrl()
                        + "\nModel: " + settings.getCurrentModel());
            }
        });
        etModel.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                saveEnvFields(etBaseUrl, etModel);
                tvEnvInfo.setText("Base URL: " + settings.getCurrentBaseUrl()
                        + "\nModel: " + settings.getCurrentModel());
            }
        });

        // 开发环境按钮
        btnDevEnv.setOnClickListener(v -> {
            // Saves the visible fields to the current environment before switching, because
            // `saveEnvFields` writes to whichever one is active. Example: editing the prod URL and
            // tapping dev stores it under prod, then loads dev's URL and model.
            saveEnvFields(etBaseUrl, etModel);
            settings.setEnvironment("dev");
            updateEnvFields(etBaseUrl, etModel);
            updateEnvButtons(btnDevEnv, btnProdEnv);
            tvEnvInfo.setText("Base URL: " + settings.getCurrentBaseUrl()
                    + "\nModel: " + settings.getCurrentModel());
        });

        // 正式环境按钮
        btnProdEnv.setOnClickListener(v -> {
            // Same order as the dev button: save under the old environment, switch, then reload
            // fields and highlight.
            saveEnvFields(etBaseUrl, etModel);
            settings.setEnvironment("prod");
            updateEnvFields(etBaseUrl, etModel);
            updateEnvButtons(btnDevEnv, btnProdEnv);
            tvEnvInfo.setText("Base URL: " + settings.getCurrentBaseUrl()
                    + "\nModel: " + settings.getCurrentModel());
        });

        // Closing by back or a tap outside moves no focus, so the fields are saved here as well.
        dialog.setOnDismissListener(d -> {
            settings.setApiKey(etApiKey.getText().toString().trim());
            saveEnvFields(etBaseUrl, etModel);
        });

        dialog.show();
    }

    /**
     * Loads the base URL and model pair of the active environment into the two fields.
     */
    private void updateEnvFields(EditText etBaseUrl, EditText etModel) {
        if (settings.isDevEnvironment()) {
            etBaseUrl.setText(settings.getDevBaseUrl());
            etModel.setText(settings.getDevModel());
        } else {
            etBaseUrl.setText(settings.getProdBaseUrl());
            etModel.setText(settings.getProdModel());
        }
    }

    /**
     * Writes to the active environment's pair, so callers must run it before `setEnvironment` to
     * keep edits with the environment they were shown for.
     */
    private void saveEnvFields(EditText etBaseUrl, EditText etModel) {
        String url = etBaseUrl.getText().toString().trim();
        String model = etModel.getText().toString().trim();
        if (settings.isDevEnvironment()) {
            settings.setDevBaseUrl(url);
            settings.setDevModel(model);
        } else {
            settings.setProdBaseUrl(url);
            settings.setProdModel(model);
        }
    }

    /**
     * Full opacity marks the active environment and half opacity the other.
     */
    private void updateEnvButtons(Button btnDevEnv, Button btnProdEnv) {
        boolean isDev = settings.isDevEnvironment();
        btnDevEnv.setAlpha(isDev ? 1.0f : 0.5f);
        btnProdEnv.setAlpha(isDev ? 0.5f : 1.0f);
    }
}
