package dralalio.launcher.backend.model.common

/**
 * One answer of a poll, with the votes it got.
 */
data class VoteOption(val title: String, val votes: Int)
