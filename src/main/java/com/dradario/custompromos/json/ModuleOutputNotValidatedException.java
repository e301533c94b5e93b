/*
 * Checked error for module output an OutputValidator did not accept. The message names the
 * validator class, and the RetryStatus output stays available through getOutput.
 */
package com.dradario.custompromos.json;

import com.dradario.custompromos.OutputValidator;

public class ModuleOutputNotValidatedException extends Throwable {

    private final ads.flow.RetryStatus output;

    public ModuleOutputNotValidatedException(Class<? extends OutputValidator> validatorClass,
                                             ads.flow.RetryStatus output) {
        super("Output of module not validated with validator : " + validatorClass.getName());
        this.output = output;
    }

    public ads.flow.RetryStatus getOutput() {
        return output;
    }
}
