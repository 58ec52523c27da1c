/*
 * A request whose network step calls execute() to get a payload, wraps it in a Spoon, then calls
 * branchExpand so the subclass can attach follow-up requests by priority. The spoon, holding the
 * payload and those requests, is the request's result. Spoon keeps one request list for each
 * priority key, 0, 1 and 2.
 */
package com.cydanix.foundation.io.core;

import android.util.SparseArray;

import com.octo.android.robospice.request.SpiceRequest;

import java.util.ArrayList;
import java.util.List;

public abstract class ForkRequest<RESULT> extends SpiceRequest<ForkRequest.Spoon<RESULT>> {

    // ============================================================================================
    // Constructors
    // ============================================================================================
    public ForkRequest(Class<Spoon<RESULT>> clazz) {
        super(clazz);
    }

    // ============================================================================================
    // Methods
    // ============================================================================================
    public abstract RESULT execute() throws Exception;

    /**
     * Called after execute(), with the spoon already holding the payload, so the hook can read
     * getData() and add child requests through addRequest.
     */
    public abstract void branchExpand(Spoon spoon);


    @Override
    public Spoon<RESULT> loadDataFromNetwork() throws Exception {
        RESULT data = execute();
        Spoon<RESULT> spoon = new Spoon<RESULT>(data);
        // The spoon must exist before the hook runs, since the hook fills the same object that is
        // returned.
        branchExpand(spoon);
        return spoon;
    }

    // ============================================================================================
    // Inner classes
    // ============================================================================================
    public static class Spoon<RESULT> {
        public static final int PRIORITY_OPTIONAL = 0;
        public static final int PRIORITY_RECOMMENDED = 1;
        public static final int PRIORITY_REQUIRED = 2;


        private final RESULT mData;
        /**
         * Holds only keys 0 to 2, each given its list in the constructor.
         */
        private SparseArray<List<SpiceRequest>> mDescender = new SparseArray<>();

        public Spoon(RESULT data) {
            mDescender.put(PRIORITY_REQUIRED, new ArrayList<SpiceRequest>());
            mDescender.put(PRIORITY_RECOMMENDED, new ArrayList<SpiceRequest>());
            mDescender.put(PRIORITY_OPTIONAL, new ArrayList<SpiceRequest>());
            mData = data;
        }

        public Spoon addRequest(int priority, SpiceRequest request) {
            // The priority must be one of the three constants. For any other key SparseArray.get
            // returns null, and add then throws NullPointerException.
            mDescender.get(priority).add(request);
            return this;
        }

        public List<SpiceRequest> getRequests(int priority) {
            // Returns the live list, so changes made through it change the spoon. It returns null
            // for an unknown priority.
            return mDescender.get(priority);
        }

        public List<SpiceRequest> getRequests() {
            List<SpiceRequest> requests = new ArrayList<>();
            int key;
            // SparseArray iterates keys in ascending order, so the merged list holds optional
            // requests first, then recommended, then required. For example, one request at 2 and
            // one at 0 come out with the priority-0 request first.
            for (int i = 0; i < mDescender.size(); i++) {
                key = mDescender.keyAt(i);
                requests.addAll(mDescender.get(key));
            }
            return requests;
        }


        public RESULT getData() {
            return mData;
        }
    }
}
