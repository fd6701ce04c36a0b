/*
 * Tests the card check screen used by a shop account: a card in use shows its holder's details, a
 * card that is not activated says so, and an unknown number is refused. The screen is reset
 * between checks.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.milelia.radugaskidok.activity.CheckCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardCheckTest extends AccountScreens {
    /**
     * Types the number, presses the check button and lets pending work finish before the test
     * reads the screen.
     */
    private void check(CheckCardActivity screen, String number) {
        type(screen, R.id.checkCardNum, number);
        tap(screen, "Проверить карту");
        settle(screen);
    }

    @Test
    public void aCardNumberIsInUseNotActivatedOrUnknown() throws Exception {
        signIn("token-shop");
        CheckCardActivity screen = open(CheckCardActivity.class);
        check(screen, "4600000000011");
        for (String shown : new String[] {"Анна Петрова", "Москва", "+79001112233", "anna@example.com", "VIP", "31.12.2030"})
            assertNotNull(shown, find(screen, shown));
        assertNull(find(screen, "Карта не активирована"));
        tap(screen, "Сбросить данные");
        // The reset button clears the holder details shown by the previous check.
        assertNull(find(screen, "Анна Петрова"));

        check(screen, "4600000000066");
        assertNotNull(find(screen, "Карта не активирована"));
        tap(screen, "Сбросить данные");
        check(screen, "4600000000999");
        assertNotNull(find(screen, "Карты с таким номером не существует"));
        // After the unknown number, no holder details from the first check remain on screen.
        assertNull(find(screen, "Анна Петрова"));
    }
}
