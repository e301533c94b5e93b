package ads.mopub

interface MediationNetwork {
    fun adapterClassName(): String

    /**
     * Реализация по умолчанию ничего не делает
     */
    fun setConsent(canCollectPersonalInformation: Boolean) {

    }
}
