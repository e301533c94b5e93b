// Stand-in for the MoPub SDK (ad service): tells its listeners of each ad's impression.
package com.mopub.network;

import java.util.ArrayList;
import java.util.List;

public final class ImpressionsEmitter {
    private static final List<ImpressionListener> listeners = new ArrayList<>();

    private ImpressionsEmitter() {
    }

    public static synchronized void addListener(ImpressionListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static synchronized void removeListener(ImpressionListener listener) {
        listeners.remove(listener);
    }

    public static void send(String adUnitId, ImpressionData impressionData) {
        List<ImpressionListener> copy;
        synchronized (ImpressionsEmitter.class) {
            copy = new ArrayList<>(listeners);
        }
        for (ImpressionListener listener : copy) listener.onImpression(adUnitId, impressionData);
    }
}
