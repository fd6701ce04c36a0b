/*
 * Tests signing in, password recovery and password change through their screens. The user types
 * into fields with type and taps labelled buttons. The checks read the dialog text from modal, the
 * token and name stored in preferences, and the user records in the server data.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milelia.radugaskidok.activity.AuthActivity;
import com.milelia.radugaskidok.activity.MyDataActivity;
import com.milelia.radugaskidok.activity.RecoveryPasswordActivity;
import com.milelia.radugaskidok.activity.ResetPasswordActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AccountScreens {
    @Test
    public void signInWithEmailAndPasswordAndWrongPasswordRefused() throws Exception {
        // A wrong password shows the error dialog and stores no token.
        inCity(1);
        AuthActivity auth = open(AuthActivity.class);
        type(auth, R.id.authEmail, "anna@example.com");
        type(auth, R.id.authPassword, "anna12");
        tap(auth, "Войти");
        assertTrue(modal(auth).contains("Неверно введен логин или пароль"));
        assertEquals("", prefs().getString("user_tocken", ""));

        // The same screen is reused: once the password is corrected, the screen finishes and the
        // token and display name are stored.
        type(auth, R.id.authPassword, "anna123");
        tap(auth, "Войти");
        waitUntil(auth::isFinishing);
        assertEquals("token-anna", prefs().getString("user_tocken", ""));
        assertEquals("Анна Петрова", prefs().getString("user_side_name", ""));
    }

    /** A user without barcodes, sent as a PHP server sends an empty map ([]), keeps the favourites saved before signing in. */
    @Test
    public void signInWithBarcodesSentAsAnEmptyListKeepsTheFavourites() throws Exception {
        // The user's barcodes are replaced with an empty JSON array before signing in, and the
        // favourites saved beforehand must survive the sign-in.
        user("token-pavel").put("barcodes", new JSONArray());
        prefs().edit().putString("user_favorits_company", "{\"101\":101}").commit();
        AuthActivity auth = open(AuthActivity.class);
        type(auth, R.id.authEmail, "pavel@example.com");
        type(auth, R.id.authPassword, "pavel123");
        tap(auth, "Войти");
        waitUntil(auth::isFinishing);
        assertEquals("{\"101\":101}", prefs().getString("user_favorits_company", ""));
    }

    @Test
    public void recoveryAnswersForKnownAndUnknownEmail() throws Exception {
        AuthActivity auth = open(AuthActivity.class);
        tap(auth, "Забыли пароль?");
        RecoveryPasswordActivity recovery = next(auth, RecoveryPasswordActivity.class);
        type(recovery, R.id.recoveryPasswordEmail, "anna@example.com");
        tap(recovery, "Восстановить");
        // The server's reply is shown with the prefix «Сообщение:» for success and «Ошибка:» for
        // failure.
        assertEquals("Сообщение: Ссылка для смены пароля отправлена на anna@example.com", modal(recovery));

        type(recovery, R.id.recoveryPasswordEmail, "nobody@example.com");
        tap(recovery, "Восстановить");
        assertEquals("Ошибка: Пользователь с email nobody@example.com не найден", modal(recovery));
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        signIn("token-anna");
        MyDataActivity data = open(MyDataActivity.class);
        tap(data, "Сменить пароль");
        ResetPasswordActivity reset = next(data, ResetPasswordActivity.class);
        type(reset, R.id.resetPasswordOld, "anna999");
        type(reset, R.id.resetPasswordNew, "rainbow7");
        type(reset, R.id.resetPasswordNewConfirm, "rainbow7");
        tap(reset, "Сменить пароль");
        // A wrong current password leaves the stored password unchanged.
        assertEquals("Ошибка: Неверно указан текущий пароль", modal(reset));
        assertEquals("anna123", user("token-anna").getString("password"));

        // Only the old password is retyped; the new password fields keep "rainbow7", which the
        // server record then holds.
        type(reset, R.id.resetPasswordOld, "anna123");
        tap(reset, "Сменить пароль");
        assertEquals("Сообщение: Пароль успешно изменен!", modal(reset));
        assertEquals("rainbow7", user("token-anna").getString("password"));
    }
}
