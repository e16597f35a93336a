package melvanix.runtime.sdk.definition;

import java.util.List;

/** \brief List of IField. */
public interface IFields extends List<IField> {

}
