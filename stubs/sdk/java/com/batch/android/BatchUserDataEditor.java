// Stand-in for the Batch SDK's user data editor (com.batch.android), which is not served here.
// Changes are kept until save(), which writes them to the records of Batch.User.
package com.batch.android;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BatchUserDataEditor {
    private String language;
    private boolean languageSet;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private final List<String> removedTags = new ArrayList<>();

    BatchUserDataEditor() {
    }

    public BatchUserDataEditor setLanguage(String language) {
        this.language = language;
        languageSet = true;
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, boolean value) {
        attributes.put(key, value);
        return this;
    }

    public BatchUserDataEditor removeTag(String collection, String tag) {
        removedTags.add(collection + "/" + tag);
        return this;
    }

    public void save() {
        if (languageSet) Batch.User.language = language;
        Batch.User.attributes.putAll(attributes);
        Batch.User.removedTags.addAll(removedTags);
    }
}
