/*
 * Builds a static about screen. onCreateView inflates the layout, and onViewCreated fills its text
 * views with fixed strings and gives each button its own action. The actions are of three kinds:
 * dialogs built with AlertDialog from literal text or from views created in code, implicit intents
 * passed to startActivity, and a dialog that embeds a WebView. The class has no fields, so every
 * view reference lives only inside onViewCreated and the listener lambdas that capture it.
 */
package com.belvivia.app.ui.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belvivia.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AboutFragment extends Fragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and attaching it here would give the view a second parent.
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This runs after onCreateView, so the lookups below search the inflated hierarchy. Each
        // ID must exist in fragment_about, or the later setText or setOnClickListener call on that
        // view throws a NullPointerException.
        super.onViewCreated(view, savedInstanceState);
        
        TextView tvVersion = view.findViewById(R.id.tvVersion);
        TextView tvBuildDate = view.findViewById(R.id.tvBuildDate);
        TextView tvDevName = view.findViewById(R.id.tvDevName);
        TextView tvDevRole = view.findViewById(R.id.tvDevRole);
        TextView tvDevContact = view.findViewById(R.id.tvDevContact);
        TextView tvDevGithub = view.findViewById(R.id.tvDevGithub);
        
        Button btnOpenSource = view.findViewById(R.id.btnOpenSource);
        Button btnApiNotice = view.findViewById(R.id.btnApiNotice);
        Button btnFeedback = view.findViewById(R.id.btnFeedback);
        Button btnDonate = view.findViewById(R.id.btnDonate);
        Button btnWebsite = view.findViewById(R.id.btnWebsite);
        Button btnCheckUpdate = view.findViewById(R.id.btnCheckUpdate);
        
        // 设置版本信息
        String versionStr = "版本: " + getString(R.string.app_name) + " v2.3.5";
        // Joins the resource app name with a literal version suffix; an app_name of X gives "版本: X
        // v2.3.5".
        tvVersion.setText(versionStr);
        
        // 设置构建日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Formats the device's current date, not a stored value, with the pattern yyyy-MM-dd, each
        // time the view is created.
        tvBuildDate.setText("构建日期: " + sdf.format(new Date()));
        
        // 开发者信息
        tvDevName.setText("AppDev");
        tvDevRole.setText("Full-Stack & Android Developer");
        tvDevContact.setText("developer@mail.example");
        tvDevGithub.setText("blog.example");
        
        // Only this text line is clickable. ACTION_VIEW with an https URI lets the system pick an
        // app that handles the link.
        tvDevGithub.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.example"));
            startActivity(intent);
        });
        
        // 开源许可证
        btnOpenSource.setOnClickListener(v -> {
            // requireContext() is evaluated at click time, while the fragment is attached and its
            // view is showing. A null listener on the positive button just dismisses the dialog.
            new AlertDialog.Builder(requireContext())
                .setTitle("开源许可证")
                .setMessage(
                    "本项目使用了以下开源库：\n\n" +
                    "- AndroidX (Apache 2.0)\n" +
                    "- Material Components (Apache 2.0)\n" +
                    "- Room (Apache 2.0)\n" +
                    "- OkHttp (Apache 2.0)\n" +
                    "- Gson (Apache 2.0)\n" +
                    "- Markwon (Apache 2.0)\n" +
                    "- Leonids (Apache 2.0)"
                )
                .setPositiveButton("确定", null)
                .show();
        });
        
        // DeepSeek API 版权声明
        btnApiNotice.setOnClickListener(v -> {
            // Uses the same fixed-text dialog pattern as the licence list to show a service
            // notice; nothing is fetched.
            new AlertDialog.Builder(requireContext())
                .setTitle("DeepSeek API 版权声明")
                .setMessage(
                    "本应用使用 DeepSeek API 提供服务。\n\n" +
                    "DeepSeek API 由深度求索（DeepSeek）提供。\n" +
                    "请遵守 DeepSeek 的相关服务条款和使用政策。\n\n" +
                    "© 2023-2026 DeepSeek. All rights reserved."
                )
                .setPositiveButton("确定", null)
                .show();
        });
        
        // 反馈问题
        btnFeedback.setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto: URI limits the matching apps to mail clients, and
            // EXTRA_SUBJECT prefills the subject line.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:developer@mail.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "BelviVia 反馈");
            // With no mail app installed, startActivity throws ActivityNotFoundException; catching
            // it here shows a toast instead of crashing.
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(requireContext(), "没有找到邮件应用", Toast.LENGTH_SHORT).show();
            }
        });
        
        // 赞助开发者
        btnDonate.setOnClickListener(v -> {
            // 创建水平布局容纳两个二维码
            android.widget.LinearLayout qrLayout = new android.widget.LinearLayout(requireContext());
            // Builds the dialog content in code as a horizontal row of two vertical columns, each
            // holding an image above a caption. Padding and sizes passed to these setters are raw
            // pixels, not dp.
            qrLayout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            qrLayout.setGravity(android.view.Gravity.CENTER);
            qrLayout.setPadding(32, 24, 32, 24);
            
            // 微信二维码
            android.widget.LinearLayout wechatLayout = new android.widget.LinearLayout(requireContext());
            wechatLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
            wechatLayout.setGravity(android.view.Gravity.CENTER);
            // Width 0 with weight 1 makes the two columns split the row's width equally, whatever
            // their content.
            wechatLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ImageView wechatQr = new ImageView(requireContext());
            wechatQr.setImageResource(R.drawable.ic_wechat_qr);
            // A fixed 180×180 pixel box, in which FIT_CENTER scales the drawable down or up while
            // keeping its aspect ratio.
            wechatQr.setLayoutParams(new android.widget.LinearLayout.LayoutParams(180, 180));
            wechatQr.setScaleType(ImageView.ScaleType.FIT_CENTER);
            TextView wechatLabel = new TextView(requireContext());
            wechatLabel.setText("微信支付");
            wechatLabel.setTextColor(0xFF4CAF50);
            // The single-argument setTextSize is in scaled sp units, so the caption follows the
            // user's font-size setting.
            wechatLabel.setTextSize(12);
            wechatLabel.setGravity(android.view.Gravity.CENTER);
            wechatLabel.setPadding(0, 8, 0, 0);
            wechatLayout.addView(wechatQr);
            wechatLayout.addView(wechatLabel);
            
            // 支付宝二维码
            android.widget.LinearLayout alipayLayout = new android.widget.LinearLayout(requireContext());
            alipayLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
            alipayLayout.setGravity(android.view.Gravity.CENTER);
            // Mirrors the first column with a different drawable, caption and colour. A sizing
            // change made to one column needs the same change here to keep the two halves equal.
            alipayLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            ImageView alipayQr = new ImageView(requireContext());
            alipayQr.setImageResource(R.drawable.ic_alipay_qr);
            alipayQr.setLayoutParams(new android.widget.LinearLayout.LayoutParams(180, 180));
            alipayQr.setScaleType(ImageView.ScaleType.FIT_CENTER);
            TextView alipayLabel = new TextView(requireContext());
            alipayLabel.setText("支付宝");
            alipayLabel.setTextColor(0xFF1678FF);
            alipayLabel.setTextSize(12);
            alipayLabel.setGravity(android.view.Gravity.CENTER);
            alipayLabel.setPadding(0, 8, 0, 0);
            alipayLayout.addView(alipayQr);
            alipayLayout.addView(alipayLabel);
            
            // The order of addView sets the start-to-end order of the columns in the row.
            qrLayout.addView(wechatLayout);
            qrLayout.addView(alipayLayout);
            
            // All views are created fresh on every click, so showing the dialog again never reuses
            // a view that already has a parent.
            new AlertDialog.Builder(requireContext())
                .setTitle("感谢支持")
                .setMessage("如果 BelviVia 对你有帮助，欢迎请开发者喝杯咖啡~")
                .setView(qrLayout)
                .setPositiveButton("好的", null)
                .show();
        });
        
        // 访问官网
        btnWebsite.setOnClickListener(v -> {
            // Creates a new WebView on each click and hands it to the dialog, so the page renders
            // inside the dialog rather than in an external browser. Loading starts before show().
            WebView webView = new WebView(requireContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl("https://blog.example");
            
            new AlertDialog.Builder(requireContext())
                .setTitle("BelviVia 官网")
                .setView(webView)
                .setPositiveButton("关闭", null)
                .show();
        });
        
        // 检查更新
        btnCheckUpdate.setOnClickListener(v -> {
            // The update button only opens the web page externally; no version comparison happens
            // in code.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://blog.example"));
            startActivity(intent);
        });
    }
}
