/*
 * Offers two settings: a sound switch and an update check. The switch state is kept under the
 * "hasSound" key of the "Tupperware" preferences. onCreate sets the switch from the stored value,
 * and every later toggle writes back through OnChanged, so both must use the same encoding.
 * Tapping the ll2 row calls checkUpdate, which reads the installed version code, requests version
 * info from the server, and compares the two on the main thread to either start an update or show
 * a toast.
 */
package com.lorvatia.net.tupperware.servicecentre;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.custom.OnChangedListener;
import com.lorvatia.net.tupperware.custom.SlipButton;
import com.lorvatia.net.tupperware.util.NetManagement;
import com.lorvatia.net.tupperware.util.UpdateManager;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

import java.util.HashMap;

public class SetActivity extends Activity implements OnChangedListener {
    LinearLayout ll2;
    SlipButton slipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        slipButton = (SlipButton) findViewById(R.id.slipButton);
        ll2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        slipButton.SetOnChangedListener(this);
        // "1" means sound is off
        if (FDSharedPreferencesUtil.get(this, "Tupperware",
                "hasSound").equals("1")) {
            // A stored "1" selects position 0; any other stored value selects position 1.
            slipButton.setSelector(0);
        } else {
            slipButton.setSelector(1);
        }
    }

    /**
     * The View parameter is not read; calling this simply closes the screen.
     */
    public void back(View v) {
        finish();
    }

    @Override
    public void OnChanged(boolean CheckState) {
        // A checked switch stores an empty value and an unchecked one stores "1", which is the
        // value onCreate checks to choose the selector position.
        if(CheckState){
            FDSharedPreferencesUtil.save(this, "Tupperware","hasSound", "");
        }else{
            FDSharedPreferencesUtil.save(this, "Tupperware","hasSound", "1");
        }
    }

    public void checkUpdate() {
        final int versionCode;
        try {
            // The version code comes from the package looked up by this fixed name. If the lookup
            // throws NameNotFoundException, no request is made and only the stack trace is
            // printed.
            versionCode=getPackageManager().getPackageInfo("com.lorvatia.net.tupperware", 0).versionCode;
            NetManagement netManagement = NetManagement
                    .getNetManagement(SetActivity.this);
            netManagement.setIsToast(false);
            netManagement
                    .getJson(
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    switch (msg.what) {
                                        case NetManagement.WHAT_JSON:
                                            @SuppressWarnings("unchecked")
                                            HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                                            try {
                                                // 版本不同则更新
                                                if (versionCode != Integer.valueOf(""
                                                        + map.get("version"))) {
                                                    UpdateManager update = new UpdateManager(
                                                            SetActivity.this);
                                                    update.checkUpdateInfo(""
                                                            + map.get("apk_path"));
                                                }
                                                // 版本相同
                                                else if (versionCode == Integer
                                                        .valueOf(""
                                                                + map.get("version"))) {
                                                    FDToastUtil.show(SetActivity.this, "已经是最新版本！");
                                                }
                                            } catch (Exception e) {
                                                FDToastUtil
                                                        .show(SetActivity.this,
                                                                "检查更新失败！");
                                                e.printStackTrace();
                                            }
                                            break;
                                    }

                                }
                            }, new String[]{}, new String[]{},
                            "http://203.0.113.10/shop/admin.php/interface/get_apk", "正在检查,请稍后");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
