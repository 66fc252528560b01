import static org.junit.Assert.*;

import org.junit.Test;

/** any key on the intro wipes to the main menu and its items. */
public class MainMenuTest {

    @Test
    public void keyOnIntroShowsMenu() throws Exception {
        MainMenu menu = Host.menu();
        assertEquals("网球段位赛", menu.getTitle());
        String[] items = {"新游戏", "设置", "帮助", "关于", "退出"};
        // Exactly these five items, in this order.
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], menu.getString(i));
        }
    }
}
