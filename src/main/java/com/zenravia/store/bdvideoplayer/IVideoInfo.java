/*
 * Describes a playable video by its title and path, and can be serialized.
 */
package com.zenravia.store.bdvideoplayer;

import java.io.Serializable;

public interface IVideoInfo extends Serializable {

    String getVideoTitle();

    String getVideoPath();
}
