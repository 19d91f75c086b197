// Stand-in for the Kakao SDK's com.kakao.sdk.user.model.User, with its Account and Profile (SDK
// not served). The getters keep the letters LoginActivity calls: User a() id, b() kakaoAccount;
// Account a() profile; Profile a() nickname, b() profileImageUrl.
package com.kakao.sdk.user.model;

public class User {
    private final Long id;
    private final Account kakaoAccount;

    public User(Long id, Account kakaoAccount) {
        this.id = id;
        this.kakaoAccount = kakaoAccount;
    }

    public Long a() {
        return id;
    }

    public Account b() {
        return kakaoAccount;
    }

    public static class Account {
        private final Profile profile;

        public Account(Profile profile) {
            this.profile = profile;
        }

        public Profile a() {
            return profile;
        }
    }

    public static class Profile {
        private final String nickname;
        private final String profileImageUrl;

        public Profile(String nickname, String profileImageUrl) {
            this.nickname = nickname;
            this.profileImageUrl = profileImageUrl;
        }

        public String a() {
            return nickname;
        }

        public String b() {
            return profileImageUrl;
        }
    }
}
