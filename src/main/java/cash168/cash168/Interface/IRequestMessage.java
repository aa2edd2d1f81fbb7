/*
 * Marker interface with no methods; ApiRequestFactory.createRequest accepts any implementor and
 * sends its fields.
 */
package cash168.cash168.Interface;

public interface IRequestMessage {
}
