package app.link

/** The payout was written: the user gets [freeDays] more days of premium (ReferralManager.resultState). */
class ResultPublishAction(private val freeDays: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // (freeDays, true) marks the payout as a success; home shows the reward.
        ReferralManager.resultState.value = Pair(freeDays, true)
    }
}
