package com.taldelor.api;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.prilavia.meet.AppTestBase;
import com.prilavia.meet.server.Accounts;
import com.taldelor.api.bean.TaldelorTextMessage;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.utils.TimeUtil;
import com.taldelor.libp2p.PeerConnectionClient;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * Two users' SDK sessions meet through the backend stand-in's relay. The SDK keeps one session and
 * one call engine per process (a phone), so each user gets the process-wide singletons anew.
 */
public class TaldelorRelayTest extends AppTestBase {

    private TaldelorAPI device(Accounts.User user) {
        ReflectionHelpers.setStaticField(Taldelor.class, "instance", ReflectionHelpers.callConstructor(Taldelor.class));
        ReflectionHelpers.setStaticField(PeerConnectionClient.class, "instance", null);
        Bundle config = new Bundle();
        config.putString(Taldelor.PRO_APP_KEY, "meet");
        Taldelor.getInstance().init(app, config);
        TaldelorAPI api = Taldelor.getInstance().makeTaldelorAPIForUser(String.valueOf(user.userId));
        api.login(null);
        idleUntil(api::isOnline);
        return api;
    }

    /** A listener of the given type that writes down each call: the method's name and arguments. */
    private static <T> T recorder(Class<T> type, List<List<Object>> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            List<Object> call = new ArrayList<>(Arrays.asList(args == null ? new Object[0] : args));
            call.add(0, method.getName());
            synchronized (calls) {
                calls.add(call);
            }
            return null;
        }));
    }

    private static List<Object> next(List<List<Object>> calls, String name) {
        idleUntil(() -> {
            synchronized (calls) {
                return calls.stream().anyMatch(c -> c.get(0).equals(name));
            }
        });
        synchronized (calls) {
            List<Object> call = calls.stream().filter(c -> c.get(0).equals(name)).findFirst().get();
            calls.remove(call);
            return call;
        }
    }

    private static String who(Object user) {
        return ((TaldelorUser) user).getUsername();
    }

    @Test
    public void textMessageAndVoiceCall() {
        Accounts.User userA = server.accounts.addUser("13800000001", "secret", "A"), userB = server.accounts.addUser("13800000002", "secret", "B");
        String idA = String.valueOf(userA.userId), idB = String.valueOf(userB.userId);
        List<List<Object>> atA = new ArrayList<>(), atB = new ArrayList<>();
        TaldelorAPI a = device(userA), b = device(userB);
        a.addChatListener(recorder(TaldelorChatListener.class, atA));
        b.addChatListener(recorder(TaldelorChatListener.class, atB));
        a.addCallListener(recorder(TaldelorCallListener.class, atA));
        b.addCallListener(recorder(TaldelorCallListener.class, atB));

        TaldelorTextMessage hello = new TaldelorTextMessage("m1", TimeUtil.getCurrentTime(), new TaldelorUser(idB), new TaldelorUser(idA));
        hello.setText("你好");
        a.sendMessageToTarget(hello);
        assertEquals(0, next(atA, "onSendMessage").get(4));
        TaldelorTextMessage got = (TaldelorTextMessage) next(atB, "onReceiveMessage").get(3);
        assertEquals("你好", got.getText());
        assertEquals(idA, got.getSender().getUsername());
        assertEquals(hello.getRecordID(), got.getRecordID());

        a.callUser(new TaldelorUser(idB), false);
        assertEquals(idA, who(next(atB, "onReceiveCall").get(1)));
        b.acceptCall(new TaldelorUser(idA));
        assertEquals("[onCallEvent, " + new TaldelorUser(idB) + ", CALL_ACCEPTED]", next(atA, "onCallEvent").toString());
        assertEquals(idB, who(next(atA, "onConnected").get(1)));
        assertEquals(idA, who(next(atB, "onConnected").get(1)));

        a.endCall(new TaldelorUser(idB));
        assertEquals("CALL_ENDED", next(atB, "onCallEvent").get(2).toString());
        // Each side is free again: B can call A.
        b.callUser(new TaldelorUser(idA), false);
        assertEquals(idB, who(next(atA, "onReceiveCall").get(1)));
    }
}
