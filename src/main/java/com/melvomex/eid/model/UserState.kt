package com.melvomex.eid.model

enum class UserState {
    /**
     * The only constant, so a when over this enum needs no else branch.
     */
    Registered
}
