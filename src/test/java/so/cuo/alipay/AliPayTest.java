/*
 * Starts the extension through AneRunner, calls its pay function and checks the one event
 * recorded, which carries PayTask's static answer unchanged after the aliPayResult code.
 */
package so.cuo.alipay;

import static org.junit.Assert.assertEquals;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import runtime.AneRunner;

@RunWith(RobolectricTestRunner.class)
public class AliPayTest {
    @After
    public void restore() {
        // PayTask keeps its answer in a static field, so without this reset an answer set by one
        // test would leak into later tests.
        PayTask.answerForTest(null);
    }

    @Test
    public void payStartsAndAnswersUnpaid() throws Exception {
        AneRunner air = AneRunner.start(AliPayExtension.class.getName(), "");
        // With no answer set, PayTask gives its unpaid default (6001).
        assertEquals("true", air.call("pay", "out_trade_no=42&sign=S"));
        assertEquals(Collections.singletonList("aliPayResult resultStatus={6001};memo={用户中途取消};result={}"), air.events);
    }

    @Test
    public void theResultIsPassedOnAsAlipayGivesIt() throws Exception {
        PayTask.answerForTest("resultStatus={9000};memo={};result={ok}");
        AneRunner air = AneRunner.start(AliPayExtension.class.getName(), "");
        air.call("pay", "out_trade_no=43&sign=S");
        assertEquals(Collections.singletonList("aliPayResult resultStatus={9000};memo={};result={ok}"), air.events);
    }
}
