// Stand-in for the session tracker SDK that AmplitudeAnalytics feeds (analytics service, not
// available here): told when the tracker starts a session.
package tracker;

public interface SessionListener {
    void onSessionStarted();
}
