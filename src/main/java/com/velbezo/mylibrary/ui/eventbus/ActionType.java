/*
 * String keys for actions sent through EventAdapter, grouped per feature; receivers compare an
 * Event's action against these constants.
 */
package com.velbezo.mylibrary.ui.eventbus;

/**
 * Actions posted through EventAdapter.
 */
public class ActionType {

    /**
     * Actions of the local photo list, mostly for its select-to-delete mode; each value is
     * distinct so receivers can tell them apart.
     */
    public static class Photo {
        /** Local photos enter select-to-delete mode. */
        public static final String LOCAL_DELETE_MODE_TO = "photo_local_delete_mode_to";
        /** Local photos leave select-to-delete mode. */
        public static final String LOCAL_DELETE_MODE_CANCEL = "photo_local_delete_mode_cancel";
        /** The selected local photos are to be deleted. */
        public static final String LOCAL_DELETE_SELECT = "photo_local_delete_select";
        /** The number of selected photos changed (key "delNum"). */
        public static final String LOCAL_SELECT_NUM = "photo_local_select_num";
        /** A local photo was deleted. */
        public static final String LOCAL_DELETE = "photo_local_delete";
    }
}
