package com.baidu.security.privacy.controler;

import android.os.Message;

import com.baidu.security.privacy.policy.PromptRecord;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * RequestQueueRunnable processes the permission requests pending.
 * 
 */
final class RequestQueueRunnable implements Runnable {
    final PermissionController controller;

    RequestQueueRunnable(PermissionController controller) {
        this.controller = controller;
    }

    /**
     * Handles one request at a time, forever. The head stays queued while its dialog is up, so new
     * prompts with the same key can still join it.
     */
    public final void run() {
        while (true) {
            // Pull the first request out of the queue.
            PermissionRequest request = null;
            synchronized (controller.pendingRequests) {
                try {
                    request = (PermissionRequest) controller.pendingRequests
                            .getFirst();
                } catch (NoSuchElementException e) {
                    request = null;
                }
            }
            if (request == null) {
                try {
                    synchronized (controller.dispatcher) {
                        // Rechecks the size under the dispatcher lock, because checkPermission
                        // adds first and then notifies under that lock.
                        if (controller.pendingRequests.size() <= 0) {
                            controller.dispatcher.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // Display UI to collect user's decision.
            Message promptMessage = controller.handler
                    .obtainMessage(1, request);
            // The dialog is shown from the handler's thread; this thread only waits for the
            // decision.
            controller.handler.sendMessage(promptMessage);

            try {
                // Wait until user makes a decision.
                synchronized (request) {
                    request.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Strip it off queue when a decision is made.

            synchronized (controller.pendingRequests) {
                // Removed only after the decision, so findRequest could still attach prompts while
                // the dialog was open.
                controller.pendingRequests.removeFirst();
            }

            // Repeat same handling for all pending prompts.

            Iterator it = request.pendingPrompts.iterator();

            // Every waiting checkPermission call gets the same decision, including any 0x1000 or
            // 0x10000 flag.
            while (it.hasNext()) {
                PromptInfo p = (PromptInfo) it.next();
                synchronized (p) {
                    p.decision = request.decision;
                    controller.answeredPrompts.add(p);
                    p.notify();
                }
            }

            // store the decision in the cache

            controller.cache.storeRequest(request);

            // Log the prompt record for future reference.
            PromptRecord record = new PromptRecord(request.uid,
                    request.actionType, request.decision,
                    System.currentTimeMillis());
            // store the prompt record
            controller.store.updateRecord(record);
        }
    }

}
