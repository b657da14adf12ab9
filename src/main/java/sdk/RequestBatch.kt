/*
 * A list of requests copied from the given collection, which BatchTask sends in order.
 */
package sdk

class RequestBatch(requests: Collection<Request>) : ArrayList<Request>(requests)
