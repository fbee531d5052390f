/*
 * Checks TaskChain: a value given to start flows through each appended TaskNode, with each node's
 * callback output becoming the next node's input, and an error raised by one node reaches a later
 * node's reportError.
 */
package com.baidu.ar.task;

import static org.junit.Assert.assertEquals;

import com.baidu.ar.callback.ICallbackWith;
import com.baidu.ar.callback.IError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class TaskChainTest {

    /**
     * Records its input, then passes on input plus n.
     */
    private static TaskNode<Integer, Integer> add(final int n, final List<Object> seen) {
        return new TaskNode<Integer, Integer>() {
            protected void execute(Integer in, ICallbackWith<Integer> callback, IError error) {
                seen.add(in);
                callback.run(in + n);
            }

            protected void onCancel() { }
        };
    }

    @Test
    public void resultsFlowThroughAppendedNodes() {
        List<Object> seen = new ArrayList<>();
        TaskChain.start(add(1, seen), 1).append(add(10, seen)).append(add(100, seen));
        // Inputs seen are 1, then 1 + 1 = 2, then 2 + 10 = 12; the last node's output, 112, is not
        // observed.
        assertEquals(Arrays.<Object>asList(1, 2, 12), seen);
    }

    @Test
    public void failureReachesLaterNodesAsError() {
        final List<String> errors = new ArrayList<>();
        TaskNode<Integer, Integer> failing = new TaskNode<Integer, Integer>() {
            protected void execute(Integer in, ICallbackWith<Integer> callback, IError error) {
                // Fails without calling callback, so there is no value to pass on.
                error.onError(7, "bad", null);
            }

            protected void onCancel() { }
        };
        TaskNode<Integer, Integer> last = new TaskNode<Integer, Integer>() {
            protected void execute(Integer in, ICallbackWith<Integer> callback, IError error) { }

            protected void reportError(int code, String msg, IError error) {
                errors.add(code + " " + msg);
                // Records the code and message, then keeps the base behaviour.
                super.reportError(code, msg, error);
            }

            protected void onCancel() { }
        };
        TaskChain.start(failing, 1).append(last);
        // Exactly one error reaches last, carrying the failing node's code 7 and message bad.
        assertEquals(Arrays.asList("7 bad"), errors);
    }
}
