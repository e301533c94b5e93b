/*
 * Three plain constants, PASS, NEED_TO_RETRY and PROPAGATE_ERROR, with no fields or methods.
 */
package ads.flow;

public enum RetryStatus {
    PASS, NEED_TO_RETRY, PROPAGATE_ERROR
}
