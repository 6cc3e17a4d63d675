package software.pelvivia.android.mpd.server

/**
 * A library section of the navigation drawer (albums, artists, genres, ...), named by the tag it
 * lists; a section is left out when its tag is in MpdServer.getExcludedPartitions.
 */
typealias ServerPartition = TagType
