/*
 * Runs a Callable that returns a BaseResponse through a guava-retrying Retryer built on each call,
 * and gives the response or null.
 */
package net.velrivex.node.api.util;

import com.github.rholder.retry.RetryException;
import com.github.rholder.retry.Retryer;
import com.github.rholder.retry.RetryerBuilder;
import com.github.rholder.retry.StopStrategies;
import com.github.rholder.retry.WaitStrategies;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.constants.ErrorEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// 重试模板工具类：出现异常、结果为空或状态为500时按固定间隔重试，超过次数后返回null
public class RetryTemplateUtil {
    private static final Logger log = LoggerFactory.getLogger(RetryTemplateUtil.class);

    private RetryTemplateUtil() {
    }

    public static <R extends BaseResponse<?>> R retryTemplate(final Callable<R> caller, int retryWaitTime, int retryCount) {
        // stopAfterAttempt counts the first call, so retryCount 3 and retryWaitTime 200 make at
        // most three calls with 200 ms waits between them; a response whose status equals
        // SERVER_ERROR counts as a failure.
        Retryer<R> retry = RetryerBuilder.<R>newBuilder()
                .retryIfException()
                .withWaitStrategy(WaitStrategies.fixedWait(retryWaitTime, TimeUnit.MILLISECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(retryCount))
                .retryIfResult(response -> response == null ||
                        response.getStatus() == ErrorEnum.SERVER_ERROR.getStatus())
                .build();
        try {
            return retry.call(caller);
        } catch (ExecutionException | RetryException e) {
            log.error("retry exception", e);
        }
        // Failures are only logged, so callers must treat null as the failure result.
        return null;
    }
}
