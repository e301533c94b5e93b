package ads.fullscreen

interface AdUnitProvider {
    fun release(): String

    /**
     * Реализация по умолчанию ничего не делает
     */
    fun setShown(shown: Boolean) {

    }
}
