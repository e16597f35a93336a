package melvanix.runtime.sdk.definition;

/** \brief NMEA (The information of GPS/BD). The specific interface of information should be inherited by this interface.<br>
 *  \about NMEA (National Marine Electronics Association) The protocol NMEA consisting of one or multi-segment GPS information.<br>
 */
public interface IGPSNmea {
}
