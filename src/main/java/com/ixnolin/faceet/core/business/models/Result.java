package com.ixnolin.faceet.core.business.models;

/**
 * <p>Validation result model; when the result flag is true authentication was successful.</p>
 * <p>token field is the token returned with the validation result.</p>
 */
public final class Result {
    /**
     * True only when validation succeeded. The token is stored as given and may be null, because
     * the constructor does not check it.
     */
    private final boolean result;
    private final String token;

    /**
     * Result constructor
     *
     * @param result Was validation successful
     * @param token  Result token
     */
    public Result(boolean result, String token) {
        this.result = result;
        this.token = token;
    }

    public boolean getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }
}
