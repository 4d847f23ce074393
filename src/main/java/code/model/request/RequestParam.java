/*
 * Empty class: declares no fields or methods.
 */
package code.model.request;

public class RequestParam {
}
