/*
 * Stand-in for the Umeng push SDK's com.umeng.message.TagManager: lets the app's code run; not
 * the SDK. Tags are kept in a set in memory; list() reads them (for a test).
 */
package com.umeng.message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

    private final Set<String> tags = new LinkedHashSet<String>();

    TagManager() {
    }

    public synchronized void add(String... newTags) {
        tags.addAll(Arrays.asList(newTags));
    }

    public synchronized void delete(String... oldTags) {
        tags.removeAll(Arrays.asList(oldTags));
    }

    public synchronized List<String> list() {
        return new ArrayList<String>(tags);
    }
}
