// Stand-in for mcasocial's SocialAttachments: the social data attached to each villager.
package com.joelj.mcasocial.social;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;

public final class SocialAttachments {

    private static final AttachmentType<SocialData> TYPE = AttachmentType.builder(SocialData::new).build();

    public static final Supplier<AttachmentType<SocialData>> SOCIAL_DATA = () -> TYPE;

    private SocialAttachments() {}
}
