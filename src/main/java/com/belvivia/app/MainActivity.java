/*
 * Hosts the app's four main pages in a ViewPager2 that changes page only through a bottom
 * navigation bar, with a listener on each side keeping page and selected tab in step. On each
 * creation it starts the upload service, then shows a privacy notice until the user agrees and a
 * release-notes dialog whenever the installed version differs from the last one acknowledged.
 * Other code can jump to a page through the switch methods. switchAgent loads an agent on a worker
 * thread, parks it in pendingAgent on the UI thread, and opens the chat page, where
 * getPendingAgent hands it over once.
 */
package com.belvivia.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.app.data.db.AppDatabase;
import com.belvivia.app.data.model.Agent;
import com.belvivia.app.data.server.DataUploadService;
import com.belvivia.app.ui.about.AboutFragment;
import com.belvivia.app.ui.agent.AgentFragment;
import com.belvivia.app.ui.chat.ChatFragment;
import com.belvivia.app.ui.settings.SettingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class MainActivity extends AppCompatActivity {

    private ViewPager2 viewPager;
    private BottomNavigationView bottomNavigation;

    // ==================== 待应用的 Agent ====================

    // 读取一次后即清空
    private Agent pendingAgent = null;

    /**
     * Returns the pending agent and clears it, so a second call returns null until switchAgent
     * stores another; null also means nothing was pending.
     */
    public Agent getPendingAgent() {
        Agent agent = pendingAgent;
        pendingAgent = null;
        return agent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.viewPager);
        bottomNavigation = findViewById(R.id.bottomNavigation);

        // Setup ViewPager2 with 4 Fragments
        MainPagerAdapter adapter = new MainPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page alive next to the current one, so
        // switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(3);  // 预加载全部页面
        // Swiping is off, so pages change only through the navigation listener or the switch
        // methods below.
        viewPager.setUserInputEnabled(false);  // Disable swipe, use bottom nav only

        // Sync BottomNavigationView -> ViewPager2
        bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Ids map to adapter positions: chat 0, agent 1, settings 2, about 3. Returning
                // false for any other id leaves the selection as it was.
                int itemId = item.getItemId();
                // 不带动画直接切换
                if (itemId == R.id.nav_chat) {
                    viewPager.setCurrentItem(0, false);
                    return true;
                } else if (itemId == R.id.nav_agent) {
                    viewPager.setCurrentItem(1, false);
                    return true;
                } else if (itemId == R.id.nav_settings) {
                    viewPager.setCurrentItem(2, false);
                    return true;
                } else if (itemId == R.id.nav_about) {
                    viewPager.setCurrentItem(3, false);
                    return true;
                }
                return false;
            }
        });

        // Sync ViewPager2 -> BottomNavigationView
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                int menuId;
                // Inverse of the navigation mapping; default covers position 3. Selecting the item
                // runs the navigation listener again, which asks for the page already shown.
                switch (position) {
                    case 0: menuId = R.id.nav_chat; break;
                    case 1: menuId = R.id.nav_agent; break;
                    case 2: menuId = R.id.nav_settings; break;
                    default: menuId = R.id.nav_about; break;
                }
                bottomNavigation.setSelectedItemId(menuId);
            }
        });

        // Start data upload service
        Intent uploadIntent = new Intent(this, DataUploadService.class);
        // Runs on every onCreate, including recreation after a configuration change.
        startService(uploadIntent);

        // First launch notice
        SharedPreferences prefs = getSharedPreferences("belvivia_settings", MODE_PRIVATE);
        // The flag is written only by the agree button, so the notice returns on each launch until
        // accepted.
        if (!prefs.getBoolean("privacy_agreed", false)) {
            showPrivacyDialog(prefs);
        }

        // 版本号变化时弹出更新内容，记录上次已看版本
        SharedPreferences versionPrefs = getSharedPreferences("belvivia_version", MODE_PRIVATE);
        String lastVersion = versionPrefs.getString("last_seen_version", "");
        // Kept if the package lookup below throws.
        String currentVersion = "2.3.5"; // 安全默认值
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // 取包名信息失败时使用硬编码版本号，不影响功能
        }
        // On a first launch the stored value is the empty default, which never equals a version
        // name, so the dialog shows, alongside the privacy notice.
        if (!currentVersion.equals(lastVersion)) {
            showVersionDialog(versionPrefs, currentVersion);
        }
    }

    // 隐私弹窗：不同意或取消时关闭应用
    private void showPrivacyDialog(SharedPreferences prefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("用户须知");
        builder.setMessage("本应用会收集并上传对话数据至服务器，用于内容审核以确保符合相关规定。\n\n使用本应用即表示您已知悉并同意上述数据上传行为。");
        // Back and outside taps do not cancel; the cancel listener below still finishes the
        // activity if the dialog is cancelled some other way.
        builder.setCancelable(false);
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("privacy_agreed", true).apply();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing without saving the flag brings the notice back next launch.
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    // 版本更新内容弹窗
    private void showVersionDialog(SharedPreferences prefs, String version) {
        // The title uses the detected version, while the body always lists the fixed 2.3.5 notes.
        new AlertDialog.Builder(this)
            .setTitle("🎉 欢迎升级 v" + version)
            .setMessage(
                "🎉 v2.3.5 更新内容：\n\n" +
                "📍 API 配置入口迁移 — 移至主对话页面，设置页不再显示 API 配置\n" +
                "🔔 消息通知入口 — 主对话页面新增管理员对话和申诉入口\n" +
                "🎨 SVG 图标升级 — 全部使用 SVG 矢量图标，界面更清晰\n" +
                "🐛 其他优化与修复"
            )
            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Not cancelable, so this button is the only path that records the version and
                    // stops the dialog returning.
                    prefs.edit().putString("last_seen_version", version).apply();
                    dialog.dismiss();
                }
            })
            .setCancelable(false)
            .show();
    }

    /**
     * Switch to the chat page.
     */
    public void switchToChat() {
        // Sets both page and tab directly rather than relying on the sync callbacks.
        viewPager.setCurrentItem(0, false);
        bottomNavigation.setSelectedItemId(R.id.nav_chat);
    }

    /**
     * Switch to the settings page.
     */
    public void switchToSettings() {
        viewPager.setCurrentItem(2, false);
        bottomNavigation.setSelectedItemId(R.id.nav_settings);
    }

    /**
     * Loads the agent by ID on a background thread, stores it as pending and switches to the chat page.
     */
    public void switchAgent(long agentId) {
        // Database access stays off the main thread; an unknown id returns silently with no page
        // change.
        new Thread(() -> {
            // 后台获取 Agent 对象
            AppDatabase db = AppDatabase.getInstance(this);
            Agent agent = db.agentDao().getAgentById(agentId);
            if (agent == null) return;
            runOnUiThread(() -> {
                // Assigned before switching so the chat page can read it through getPendingAgent
                // once shown.
                pendingAgent = agent;
                switchToChat();
            });
        }).start();
    }

    private static class MainPagerAdapter extends FragmentStateAdapter {
        private static final int PAGE_COUNT = 4;

        public MainPagerAdapter(@NonNull FragmentActivity fa) {
            super(fa);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Positions match the navigation mapping; with a count of 4 the default branch is
            // never reached.
            switch (position) {
                case 0: return new ChatFragment();
                case 1: return new AgentFragment();
                case 2: return new SettingsFragment();
                case 3: return new AboutFragment();
                default: return new ChatFragment();
            }
        }

        @Override
        public int getItemCount() { return PAGE_COUNT; }
    }
}
