package mivivik.qa.common.dataobject;

/**
 * Two values handed back together, e.g. a check's result and its message.
 */
public class PairValue<F, S> {
	public F first;
	public S second;

	public PairValue(F first, S second) {
		this.first = first;
		this.second = second;
	}
}
