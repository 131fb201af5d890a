/** Build-time switches read by the chat classes. */
class Config {

	/** Always false: the code paths it guards are the ones that run. */
	static boolean guard;
}
