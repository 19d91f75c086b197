// Stand-in for the Kakao SDK's com.kakao.sdk.template.model.DefaultTemplate (SDK not served): a
// KakaoLink message. toText() is the stand-in's own: the message as the plain text it sends.
package com.kakao.sdk.template.model;

public interface DefaultTemplate {
    String toText();
}
