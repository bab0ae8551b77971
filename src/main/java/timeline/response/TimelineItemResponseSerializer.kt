/*
 * Converts TimelineItemResponse to and from any kotlinx.serialization format as a structure of 21
 * indexed elements. The descriptor fixes each element's wire name, index and optional flag,
 * childSerializers gives the serializer per index, and deserialize and serialize address elements
 * by those same indices, so all four must change together when an element is added, removed or
 * moved. Decoding gathers values into locals plus a bit mask of the elements seen, then builds the
 * object through a constructor that takes the mask first. Encoding always writes the six
 * non-optional elements, and writes each optional one only when the format asks for defaults or
 * the value differs from the value the check compares against.
 */
package timeline.response

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import model.ItemData
import model.ItemDataSerializer
import com.quaranix.messenger.android.io.model.receive.TimelineItemType

/**
 * The opt-in is required because GeneratedSerializer belongs to the library's internal
 * serialization API.
 */
@OptIn(InternalSerializationApi::class)
object TimelineItemResponseSerializer : GeneratedSerializer<TimelineItemResponse> {
    /**
     * Returns one serializer per element index, 0 to 20, in descriptor order. The list-typed
     * elements and itemType reuse the entry at the same index in
     * TimelineItemResponse.childSerializers. Nullable elements are wrapped with nullable, while
     * author and itemType stay non-null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
      // Indices 2, 4, 15, 18, 19 and 20 into this shared array must match the element indices in
      // the descriptor below.
      val serializers = TimelineItemResponse.childSerializers
      return arrayOf(
          String.serializer(),
          AuthorSerializer,
          serializers[2].nullable,
          String.serializer(),
          serializers[4],
          Long.serializer(),
          Long.serializer(),
          ItemDataSerializer.nullable,
          Long.serializer().nullable,
          Boolean.serializer().nullable,
          Boolean.serializer().nullable,
          Boolean.serializer().nullable,
          String.serializer().nullable,
          Boolean.serializer().nullable,
          RelevantShareSerializer.nullable,
          serializers[15].nullable,
          PermissionsSerializer.nullable,
          SubscriptionInfoSerializer.nullable,
          serializers[18].nullable,
          serializers[19].nullable,
          serializers[20].nullable
      )
    }

    /**
     * The reused child serializers are typed KSerializer<*>, so their results must be cast to
     * List<Any>? or TimelineItemType, and those casts are unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): TimelineItemResponse {
      // The same descriptor is passed to every decoder call, so its element indices decide which
      // branch below handles each value.
      val descriptor = descriptor
      val compositeDecoder = decoder.beginStructure(descriptor)
      val serializers = TimelineItemResponse.childSerializers
      // One bit per element that was read
      var bitField0 = 0
      // Even fields that are non-null on the object are held as nullable locals, so they can start
      // empty in the indexed path before any value is read.
      var id: String?
      var author: Author?
      var recipients: List<Any>?
      var typeName: String?
      var itemType: TimelineItemType?
      var created: Long
      // The Long elements are primitive locals, so when they are absent they fall back to 0 rather
      // than null.
      var modified: Long
      var data: ItemData?
      var stickyExpiry: Long?
      var restricted: Boolean?
      var unread: Boolean?
      var parentPublic: Boolean?
      var remoteReference: String?
      var reportThresholdExceeded: Boolean?
      var relevantShare: RelevantShare?
      var attachments: List<Any>?
      var permissions: Permissions?
      var subscriptionInfo: SubscriptionInfo?
      var linkPreviews: List<Any>?
      var videoPreviews: List<Any>?
      var praisedSenders: List<Any>?
      if (compositeDecoder.decodeSequentially()) {
        // When the format reports sequential decoding, it guarantees that every element is present
        // and in index order. All 21 bits are therefore set up front: 2097151 is 2^21 − 1, which
        // is 21 one-bits.
        bitField0 = 2097151
        id = compositeDecoder.decodeStringElement(descriptor, 0)
        // No previous value exists on this path, so each element is decoded fresh with null as the
        // starting value.
        author = compositeDecoder.decodeSerializableElement(descriptor, 1, AuthorSerializer, null)
        recipients = compositeDecoder.decodeNullableSerializableElement(descriptor, 2,
            serializers[2], null) as List<Any>?
        typeName = compositeDecoder.decodeStringElement(descriptor, 3)
        // The element 4 serializer is not wrapped with nullable, so a non-null TimelineItemType is
        // expected and the cast is to the non-null type.
        itemType = compositeDecoder.decodeSerializableElement(descriptor, 4, serializers[4],
            null) as TimelineItemType
        created = compositeDecoder.decodeLongElement(descriptor, 5)
        modified = compositeDecoder.decodeLongElement(descriptor, 6)
        data = compositeDecoder.decodeNullableSerializableElement(descriptor, 7,
            ItemDataSerializer, null)
        stickyExpiry = compositeDecoder.decodeNullableSerializableElement(descriptor, 8,
            Long.serializer(), null)
        restricted = compositeDecoder.decodeNullableSerializableElement(descriptor, 9,
            Boolean.serializer(), null)
        unread = compositeDecoder.decodeNullableSerializableElement(descriptor, 10,
            Boolean.serializer(), null)
        parentPublic = compositeDecoder.decodeNullableSerializableElement(descriptor, 11,
            Boolean.serializer(), null)
        remoteReference = compositeDecoder.decodeNullableSerializableElement(descriptor, 12,
            String.serializer(), null)
        reportThresholdExceeded = compositeDecoder.decodeNullableSerializableElement(descriptor, 13,
            Boolean.serializer(), null)
        relevantShare = compositeDecoder.decodeNullableSerializableElement(descriptor, 14,
            RelevantShareSerializer, null)
        attachments = compositeDecoder.decodeNullableSerializableElement(descriptor, 15,
            serializers[15], null) as List<Any>?
        permissions = compositeDecoder.decodeNullableSerializableElement(descriptor, 16,
            PermissionsSerializer, null)
        subscriptionInfo = compositeDecoder.decodeNullableSerializableElement(descriptor, 17,
            SubscriptionInfoSerializer, null)
        linkPreviews = compositeDecoder.decodeNullableSerializableElement(descriptor, 18,
            serializers[18], null) as List<Any>?
        videoPreviews = compositeDecoder.decodeNullableSerializableElement(descriptor, 19,
            serializers[19], null) as List<Any>?
        praisedSenders = compositeDecoder.decodeNullableSerializableElement(descriptor, 20,
            serializers[20], null) as List<Any>?
      } else {
        // On the indexed path, elements may arrive in any order or not at all. Every local
        // therefore starts empty, and only the elements actually read get their bit set.
        id = null
        author = null
        recipients = null
        typeName = null
        itemType = null
        // If the input omits created, this 0 stays in place and its bit (32) stays clear.
        created = 0
        modified = 0
        data = null
        stickyExpiry = null
        restricted = null
        unread = null
        parentPublic = null
        remoteReference = null
        reportThresholdExceeded = null
        relevantShare = null
        attachments = null
        permissions = null
        subscriptionInfo = null
        linkPreviews = null
        videoPreviews = null
        praisedSenders = null
        var idx = 0
        var done = false
        // The loop asks the decoder for the next element index until it returns -1, the decoder's
        // signal that the structure has no more elements.
        while (!done) {
          idx = compositeDecoder.decodeElementIndex(descriptor)
          when (idx) {
            -1 -> done = true
            0 -> {
              // Each element sets bit 1 shl index. For example, input holding only id, author,
              // typeName, itemType and modified ends with mask 1+2+8+16+64 = 91.
              id = compositeDecoder.decodeStringElement(descriptor, 0)
              bitField0 = bitField0 or 1
            }

            1 -> {
              // The current local is passed as the previous value. If the same key appears twice,
              // the serializer receives the earlier result, and the bit is simply set again.
              author = compositeDecoder.decodeSerializableElement(descriptor, 1, AuthorSerializer,
                  author)
              bitField0 = bitField0 or 2
            }

            2 -> {
              recipients = compositeDecoder.decodeNullableSerializableElement(descriptor, 2,
                  serializers[2], recipients) as List<Any>?
              bitField0 = bitField0 or 4
            }

            3 -> {
              typeName = compositeDecoder.decodeStringElement(descriptor, 3)
              bitField0 = bitField0 or 8
            }

            4 -> {
              // This cast is checked at runtime: a serializer result that is not a
              // TimelineItemType throws ClassCastException.
              itemType = compositeDecoder.decodeSerializableElement(descriptor, 4, serializers[4],
                  itemType) as TimelineItemType
              bitField0 = bitField0 or 16
            }

            5 -> {
              created = compositeDecoder.decodeLongElement(descriptor, 5)
              bitField0 = bitField0 or 32
            }

            6 -> {
              modified = compositeDecoder.decodeLongElement(descriptor, 6)
              bitField0 = bitField0 or 64
            }

            7 -> {
              // A null here still sets bit 128. That lets an explicit null be told apart from an
              // absent element, which leaves the bit clear.
              data = compositeDecoder.decodeNullableSerializableElement(descriptor, 7,
                  ItemDataSerializer, data)
              bitField0 = bitField0 or 128
            }

            8 -> {
              stickyExpiry = compositeDecoder.decodeNullableSerializableElement(descriptor, 8,
                  Long.serializer(), stickyExpiry)
              bitField0 = bitField0 or 256
            }

            // The nullable Boolean elements 9, 10, 11 and 13 follow the same pattern: the value is
            // read with Boolean.serializer(), and the bit is set even when the value read is null.
            9 -> {
              restricted = compositeDecoder.decodeNullableSerializableElement(descriptor, 9,
                  Boolean.serializer(), restricted)
              bitField0 = bitField0 or 512
            }

            10 -> {
              unread = compositeDecoder.decodeNullableSerializableElement(descriptor, 10,
                  Boolean.serializer(), unread)
              bitField0 = bitField0 or 1024
            }

            11 -> {
              parentPublic = compositeDecoder.decodeNullableSerializableElement(descriptor, 11,
                  Boolean.serializer(), parentPublic)
              bitField0 = bitField0 or 2048
            }

            12 -> {
              remoteReference = compositeDecoder.decodeNullableSerializableElement(descriptor, 12,
                  String.serializer(), remoteReference)
              bitField0 = bitField0 or 4096
            }

            13 -> {
              reportThresholdExceeded = compositeDecoder.decodeNullableSerializableElement(descriptor,
                  13, Boolean.serializer(), reportThresholdExceeded)
              bitField0 = bitField0 or 8192
            }

            14 -> {
              relevantShare = compositeDecoder.decodeNullableSerializableElement(descriptor, 14,
                  RelevantShareSerializer, relevantShare)
              bitField0 = bitField0 or 16384
            }

            15 -> {
              attachments = compositeDecoder.decodeNullableSerializableElement(descriptor, 15,
                  serializers[15], attachments) as List<Any>?
              bitField0 = bitField0 or 32768
            }

            // This index is the element named _permissions in the descriptor, even though the
            // local and property are called permissions.
            16 -> {
              permissions = compositeDecoder.decodeNullableSerializableElement(descriptor, 16,
                  PermissionsSerializer, permissions)
              bitField0 = bitField0 or 65536
            }

            17 -> {
              subscriptionInfo = compositeDecoder.decodeNullableSerializableElement(descriptor, 17,
                  SubscriptionInfoSerializer, subscriptionInfo)
              bitField0 = bitField0 or 131072
            }

            18 -> {
              linkPreviews = compositeDecoder.decodeNullableSerializableElement(descriptor, 18,
                  serializers[18], linkPreviews) as List<Any>?
              bitField0 = bitField0 or 262144
            }

            19 -> {
              videoPreviews = compositeDecoder.decodeNullableSerializableElement(descriptor, 19,
                  serializers[19], videoPreviews) as List<Any>?
              bitField0 = bitField0 or 524288
            }

            // praisedSenders takes the highest bit, 1048576, which is 2^20 for index 20.
            20 -> {
              praisedSenders = compositeDecoder.decodeNullableSerializableElement(descriptor, 20,
                  serializers[20], praisedSenders) as List<Any>?
              bitField0 = bitField0 or 1048576
            }

            else -> throw SerializationException("An unknown field for index $idx")
          }
        }
      }
      // The structure is closed only after the loop or the sequential reads have consumed every
      // element the decoder offered.
      compositeDecoder.endStructure(descriptor)
      // The mask goes in first, alongside the values, so the constructor receives both what was
      // decoded and which elements were actually present.
      return TimelineItemResponse(bitField0,id,author,recipients,typeName,itemType,created,modified,data,stickyExpiry,restricted,unread,parentPublic,remoteReference,reportThresholdExceeded,relevantShare,attachments,permissions,subscriptionInfo,linkPreviews,videoPreviews,praisedSenders
      )
    }

    /**
     * Elements are written in index order, from 0 to 20.
     */
    override fun serialize(encoder: Encoder, `value`: TimelineItemResponse) {
      val serialDesc = descriptor
      val output = encoder.beginStructure(serialDesc)
      // Elements 0 to 4 and 6 are non-optional in the descriptor, so they are written
      // unconditionally, with no default check.
      output.encodeStringElement(serialDesc, 0, value.id)
      output.encodeSerializableElement(serialDesc, 1, AuthorSerializer, value.author)
      val serializers = TimelineItemResponse.childSerializers
      output.encodeNullableSerializableElement(serialDesc, 2, serializers[2], value.recipients)
      output.encodeStringElement(serialDesc, 3, value.typeName)
      output.encodeSerializableElement(serialDesc, 4, serializers[4], value.type)
      // Optional elements are written when the format asks for defaults or the value differs from
      // the compared value. For example, created = 0 is skipped unless defaults are requested, and
      // it then decodes back as 0 from the initial local.
      if (output.shouldEncodeElementDefault(serialDesc, 5) || `value`.created != 0L) {
        output.encodeLongElement(serialDesc, 5, `value`.created)
      }
      // modified is non-optional, so it is always written, even when its value is 0.
      output.encodeLongElement(serialDesc, 6, value.modified)
      // Null optional values are omitted unless the format encodes defaults. On decoding they then
      // stay null with their bit clear.
      if (output.shouldEncodeElementDefault(serialDesc, 7) || value.data != null) {
        output.encodeNullableSerializableElement(serialDesc, 7, ItemDataSerializer, value.data)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 8) || value.stickyExpiry != null) {
        output.encodeNullableSerializableElement(serialDesc, 8, Long.serializer(),
            value.stickyExpiry)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 9) || value.restricted != null) {
        output.encodeNullableSerializableElement(serialDesc, 9, Boolean.serializer(),
            value.restricted)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 10) || value.unread != null) {
        output.encodeNullableSerializableElement(serialDesc, 10, Boolean.serializer(),
            value.unread)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 11) || value.parentPublic != null) {
        output.encodeNullableSerializableElement(serialDesc, 11, Boolean.serializer(),
            value.parentPublic)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 12) || value.remoteReference != "") {
        output.encodeNullableSerializableElement(serialDesc, 12, String.serializer(),
            value.remoteReference)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 13) || value.reportThresholdExceeded !=
          false) {
        output.encodeNullableSerializableElement(serialDesc, 13, Boolean.serializer(),
            value.reportThresholdExceeded)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 14) || value.relevantShare != null) {
        output.encodeNullableSerializableElement(serialDesc, 14, RelevantShareSerializer,
            value.relevantShare)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 15) || value.attachments != null) {
        output.encodeNullableSerializableElement(serialDesc, 15, serializers[15], value.attachments)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 16) || value.permissions != null) {
        output.encodeNullableSerializableElement(serialDesc, 16, PermissionsSerializer,
            value.permissions)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 17) || value.subscriptionInfo != null) {
        output.encodeNullableSerializableElement(serialDesc, 17, SubscriptionInfoSerializer,
            value.subscriptionInfo)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 18) || value.linkPreviews != null) {
        output.encodeNullableSerializableElement(serialDesc, 18, serializers[18], value.linkPreviews)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 19) || value.videoPreviews != null) {
        output.encodeNullableSerializableElement(serialDesc, 19, serializers[19],
            value.videoPreviews)
      }
      if (output.shouldEncodeElementDefault(serialDesc, 20) || value.praisedSenders != null) {
        output.encodeNullableSerializableElement(serialDesc, 20, serializers[20],
            value.praisedSenders)
      }
      output.endStructure(serialDesc)
    }

    /**
     * Each addElement call assigns the next index, starting at 0, and the Boolean argument marks
     * whether the element is optional. The order here is the index contract used by all three
     * methods above.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.haiilo.mobile.shared.data.model.response.TimelineItemResponse"
    ) {
      // id, author, recipients, typeName and itemType are required, so the decoder can report them
      // as missing when they are absent from the input.
      addElement("id", false)
      addElement("author", false)
      addElement("recipients", false)
      addElement("typeName", false)
      addElement("itemType", false)
      // created is optional, while the modified element two entries below is required.
      addElement("created", true)
      addElement("modified", false)
      addElement("data", true)
      addElement("stickyExpiry", true)
      addElement("restricted", true)
      addElement("unread", true)
      addElement("parentPublic", true)
      addElement("remoteReference", true)
      addElement("reportThresholdExceeded", true)
      addElement("relevantShare", true)
      addElement("attachments", true)
      // The wire name _permissions differs from the permissions property; renaming it changes the
      // key expected in the input and written to the output.
      addElement("_permissions", true)
      addElement("subscriptionInfo", true)
      addElement("linkPreviews", true)
      addElement("videoPreviews", true)
      // This last element has index 20, so adding an element after it would need index 21 and bit
      // 2097152 in every method above.
      addElement("praisedSenders", true)
    }
}
