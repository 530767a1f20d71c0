/*
 * Groups requests by tag in a concurrent map of copy-on-write lists. Request.execute adds each
 * one, and untrack removes it by reference from its tag's list.
 */
package app.http.core;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestTracker {
    /**
     * 单一实例
     */
    public static RequestTracker instance;

    public ConcurrentHashMap<String, CopyOnWriteArrayList<Request>> requestsByTag = new ConcurrentHashMap<>();

    /**
     * 增加追踪请求
     *
     */
    public void track(Request request) {
        String tag = null;
        if ((tag = request.tag) == null) {
            return;
        }
        // putIfAbsent keeps the first list when two threads add the same new tag, so the get below
        // returns the shared list. Null tags are never tracked.
        if (!requestsByTag.containsKey(tag)) {
            CopyOnWriteArrayList<Request> requests = new CopyOnWriteArrayList<>();
            requestsByTag.putIfAbsent(request.tag, requests);
        }
        requestsByTag.get(request.tag).add(request);
    }

    /**
     * 取消该次请求的追踪
     *
     */
    public void untrack(Request request) {
        String tag = null;
        if ((tag = request.tag) == null) {
            return;
        }
        if (requestsByTag.containsKey(tag)) {
            requestsByTag.get(tag).remove(request);
        }
    }
}
