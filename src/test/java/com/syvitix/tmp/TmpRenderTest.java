package com.syvitix.tmp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.syvitix.Android.sdxUIWebview;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.DialogView.MsgDialog;
import com.syvitix.AndroidCore.UIViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpRenderTest {
    static void render(View root, String file) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void render() throws Exception {
        tdxAndroidCore main = Robolectric.buildActivity(tdxAndroidCore.class).setup().get();
        UIViewManage m = tdxAppFuncs.getInstance().GetViewManage();
        m.OpenView(UIViewManage.UIHQBKYDVIEW, null);
        shadowOf(Looper.getMainLooper()).idle();
        render(main.getWindow().getDecorView(), "/tmp/bkyd.png");
        tdxAppFuncs.getInstance().SetJyLoginUser(0, "s1|10001|张三");
        m.OpenView(UIViewManage.UIJYYZZZVIEW, null);
        shadowOf(Looper.getMainLooper()).idle();
        render(main.getWindow().getDecorView(), "/tmp/yzzz.png");
        sdxUIWebview sdx = new sdxUIWebview(main);
        sdx.SetUrl("file:///nonexist.html");
        sdx.SetUseZdyTitle(true);
        m.ShowView(sdx);
        shadowOf(Looper.getMainLooper()).idle();
        render(main.getWindow().getDecorView(), "/tmp/sdx.png");
        MsgDialog dlg = new MsgDialog(main);
        dlg.SetOwnerView(sdx, 1);
        dlg.SetTitle("提示"); dlg.SetCont("确认转出 1000 元?"); dlg.SetBtnText("确定", "取消");
        dlg.ShowDialog();
        shadowOf(Looper.getMainLooper()).idle();
        render(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "/tmp/msg.png");
    }
}
