/*
 * Validates URL templates containing a single {nick} placeholder and fills them with a player
 * nickname; PacketCodec's skin and cloak template records rely on isValidTemplate.
 */
package com.eldera.settings;

import java.net.URI;

public final class SkinUrls {
    public static final String DEFAULT_SKIN_URL = "http://statues.example/skins/{nick}.png";

    private static final String NICK_PLACEHOLDER = "{nick}";
    private static final int MAX_TEMPLATE_LENGTH = 2048;

    private SkinUrls() {}

    public static boolean isValidTemplate(String template) {
        if (template == null || template.isBlank() || template.length() > MAX_TEMPLATE_LENGTH) return false;
        int first = template.indexOf(NICK_PLACEHOLDER);
        // Exactly one placeholder is allowed: a template containing "{nick}" twice is rejected by
        // the second search.
        if (first < 0 || template.indexOf(NICK_PLACEHOLDER, first + NICK_PLACEHOLDER.length()) >= 0) return false;
        try {
            // A sample nickname stands in for the placeholder so the result parses as a URI;
            // URI.create's IllegalArgumentException becomes false. Only http or https with a
            // non-blank host and no user info pass.
            URI uri = URI.create(template.replace(NICK_PLACEHOLDER, "Steve"));
            return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    && uri.getHost() != null && !uri.getHost().isBlank() && uri.getUserInfo() == null;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    /**
     * Revalidates both inputs so only well-formed templates and 1 to 16 character nicknames are
     * substituted.
     */
    public static String fillTemplate(String template, String nickname) {
        if (!isValidTemplate(template) || !isValidNickname(nickname)) {
            throw new IllegalArgumentException("Invalid skin URL template or nickname");
        }
        return template.replace(NICK_PLACEHOLDER, nickname);
    }

    public static boolean isValidNickname(String nickname) { return nickname != null && nickname.matches("[A-Za-z0-9_]{1,16}"); }
}
