/*
 * Exercises account flows that start on the me tab: code login with its empty-field toasts and
 * logout from the same screen, registration with an empty and then a mismatched second password,
 * and account cancel both when logged in and when not. Screens on top are not really closed; back
 * pauses and resumes MainActivity so its resume handling runs again before the denglu and
 * dianjidenglu texts are read.
 */
package com.fensazo.mgfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fensazo.mgfy.activity.CodeLoginActivity;
import com.fensazo.mgfy.activity.MainActivity;
import com.fensazo.mgfy.activity.RegisterActivity;
import com.fensazo.mgfy.base.BaseActivity;
import com.fensazo.mgfy.fragment.MeFragment;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Login, logout, register and account cancel from the me tab. */
public class MeAccountTest extends AppTestBase {

    private static MainActivity meTab() {
        MainActivity main = startApp();
        click(main, R.id.ll4);
        // Fails early if clicking ll4 did not put MeFragment in the container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof MeFragment);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Back to the me tab once the screen on top has finished: pause and resume MainActivity. */
    private static void back(Activity a) {
        // Pause and then resume run on the activity because nothing actually covered it.
        // performResume(boolean, String) is a non-public Activity method, so the reflected
        // signature must match the Android level Robolectric runs.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        idle();
    }

    /**
     * Each click with a missing field must give the matching prompt, email before password. A
     * filled form finishes the login screen and the me tab shows the account. While logged in, the
     * same row opens CodeLoginActivity showing the account in dongtaima, and tuichu logs out.
     */
    @Test
    public void loginShowsAccountThenLogsOut() {
        MainActivity main = meTab();
        click(main, R.id.dianjidenglu);
        CodeLoginActivity login = follow(main, CodeLoginActivity.class);
        click(login, R.id.tv_login);
        assertEquals("请输入邮箱号", toast());
        type(login, R.id.et_tel, "cat@mail.com");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_code, "123456");
        click(login, R.id.tv_login);
        assertTrue(login.isFinishing());
        back(main);
        assertEquals("cat@mail.com", text(main, R.id.denglu));
        assertEquals("退出登录", text(main, R.id.dianjidenglu));

        click(main, R.id.dianjidenglu);
        login = follow(main, CodeLoginActivity.class);
        assertEquals("cat@mail.com", text(login, R.id.dongtaima));
        click(login, R.id.tuichu);
        assertEquals("退出登录成功", toast());
        back(main);
        assertEquals("未登录", text(main, R.id.denglu));
        assertEquals("立即登录", text(main, R.id.dianjidenglu));
    }

    /**
     * The second password field is checked for emptiness first, then for matching; matching
     * passwords register, finish the screen and leave the me tab showing the new account.
     */
    @Test
    public void registerRefusesEmptyAndDifferingThenShowsAccount() {
        MainActivity main = meTab();
        click(main, R.id.dianjidenglu);
        CodeLoginActivity login = follow(main, CodeLoginActivity.class);
        click(login, R.id.tv_login_register);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        type(reg, R.id.et_email, "dog@mail.com");
        type(reg, R.id.et_pwd, "a1");
        click(reg, R.id.tv_register);
        assertEquals("请输入密码", toast());
        type(reg, R.id.et_pwd_again, "a2");
        click(reg, R.id.tv_register);
        assertEquals("两次输入的密码不一致", toast());
        type(reg, R.id.et_pwd_again, "a1");
        click(reg, R.id.tv_register);
        assertEquals("注册成功", toast());
        assertTrue(reg.isFinishing());
        back(main);
        assertEquals("dog@mail.com", text(main, R.id.denglu));
    }

    /**
     * The saved user name is seeded directly, so the me tab opens already logged in. The first
     * cancel logs out and resets the texts, and the second gets the not-logged-in toast.
     */
    @Test
    public void cancelAccountWhenLoggedInThenWhenNot() {
        SpUtils.getInstance().putString(BaseActivity.USER_NAME, "cat@mail.com");
        MainActivity main = meTab();
        assertEquals("退出登录", text(main, R.id.dianjidenglu));
        click(main, R.id.zhuxiao);
        assertEquals("账号注销成功", toast());
        assertEquals("未登录", text(main, R.id.denglu));
        assertEquals("立即登录", text(main, R.id.dianjidenglu));
        click(main, R.id.zhuxiao);
        assertEquals("账号未登录", toast());
    }
}
