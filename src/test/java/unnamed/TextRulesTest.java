package unnamed;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** StringUtil.formatTime (audio player times) and JsonUtil.isJson (nickname error bodies). */
public class TextRulesTest {

    @Test
    public void formatTimeShowsMinutesAndSeconds() {
        assertEquals("00:00", StringUtil.formatTime(0));
        assertEquals("01:15", StringUtil.formatTime(75));
        assertEquals("62:05", StringUtil.formatTime(3725));
    }

    @Test
    public void onlyJsonErrorBodiesCountAsJson() {
        assertTrue(JsonUtil.isJson("{\"Message\":\"昵称已存在\"}"));
        assertFalse(JsonUtil.isJson("Internal Server Error"));
        assertFalse(JsonUtil.isJson("{\"Message\":"));
    }
}
