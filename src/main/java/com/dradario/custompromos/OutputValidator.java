/*
 * Checks a module's output against its dependencies and returns a RetryStatus; Module treats
 * anything but PASS as a failure, and the pipe retries only on NEED_TO_RETRY.
 */
package com.dradario.custompromos;

import ads.flow.RetryStatus;

public abstract class OutputValidator<O, D > {


    public abstract RetryStatus validate(O input, D context);

}
