/*
 * Five sheet positions, from hidden through peeked to fully expanded.
 */
package com.melsafen.wantyapp.experiences;

enum BottomSheetState {
    HIDDEN, HIDDEN_PEEKED, PEEKED, PEEKED_EXPANDED, EXPANDED
}
