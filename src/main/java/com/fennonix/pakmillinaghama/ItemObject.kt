package com.fennonix.pakmillinaghama

/**
 * One row of the song list: the title shown and the drawable id of its image.
 */
class ItemObject(val name: String, val photo: Int)
