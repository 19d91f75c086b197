// Stand-in for the Kakao SDK's com.kakao.sdk.template.model.FeedTemplate (SDK not served).
package com.kakao.sdk.template.model;

/**
 * Holds only content; the Kakao SDK's version also carries buttons and social counts.
 */
public class FeedTemplate implements DefaultTemplate {
    private final Content content;

    public FeedTemplate(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    @Override
    public String toText() {
        StringBuilder text = new StringBuilder(content.getTitle());
        if (content.getDescription() != null) text.append('\n').append(content.getDescription());
        if (content.getLink() != null && content.getLink().getMobileWebUrl() != null)
            text.append('\n').append(content.getLink().getMobileWebUrl());
        return text.toString();
    }
}
