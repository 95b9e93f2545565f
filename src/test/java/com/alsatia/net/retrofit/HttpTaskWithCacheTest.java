/*
 * Sends the same GET twice through HttpClient.getInstance(true) and checks that both callbacks got
 * the same body. The stub server's shared log must show that only one of the two requests reached
 * it. A unique probe parameter marks this run's requests in that log.
 */
package com.alsatia.net.retrofit;

import static com.alsatia.account.ui.AccountActivityTest.register;
import static com.alsatia.account.ui.AccountActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.HttpClient;
import unnamed.ResponseCallback;

/** The cached requester answers a repeated GET from its cache, without the server. */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskWithCacheTest {

    @Test
    public void aRepeatedGetIsAnsweredFromTheCache() throws Exception {
        register();
        // nanoTime makes the parameter name unique, so entries left in the log by earlier runs are
        // never counted.
        String probe = "probe" + System.nanoTime();
        Map<String, String> params = Collections.singletonMap(probe, "1");
        final List<String> bodies = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            HttpClient.getInstance(true).get("https://api.example/infos", params, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String body) {
                    bodies.add(body);
                }
            }, String.class);
            // Copying i into a final local lets the lambda use it. Waiting after each call keeps
            // the second request from starting before the first answer has arrived.
            final int count = i;
            waitFor(() -> bodies.size() == count);
        }
        assertTrue(bodies.get(0).contains("infoList"));
        assertEquals(bodies.get(0), bodies.get(1));
        String log = new String(Files.readAllBytes(Paths.get("target/stubs/server.log")), StandardCharsets.UTF_8);
        // split with limit -1 keeps trailing empty pieces, so occurrences equal pieces minus one
        // even when the probe ends the log; exactly 1 means the server saw only the first request.
        assertEquals(1, log.split(probe, -1).length - 1);
    }
}
