package com.baidu.security.privacy.controler;

/**
 * ResultHolder stores the last received result, is used in a synchronous call.
 * 
 */
final class ResultHolder {
    final PrivacyController controller;

    public int healthState;

    private ResultHolder(PrivacyController controller) {
        this.controller = controller;
        // -1 marks that no health state has been stored yet.
        this.healthState = -1;
    }

    // Package-level entry; the byte argument is not used.
    ResultHolder(PrivacyController controller, byte ignored) {
        // Delegates to the private constructor; the byte only selects this overload.
        this(controller);
    }
}
